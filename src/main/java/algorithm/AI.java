package algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The xiangqi rules and the machine's search. A board is an int[90], square = row * 9 + col,
 * row 0 at black's back rank; red (colour 1) starts on rows 5-9, black (colour 0) on rows 0-4.
 * A piece is its kind (KING..PAWN), plus BLACK for black's, HIDDEN while it lies face down in
 * dark chess, and FREE once a dark-chess piece is turned up (then advisors and elephants may
 * leave their palace and half).
 */
public class AI {
    public static final int KING = 1, ADVISOR = 2, ELEPHANT = 3, HORSE = 4, CHARIOT = 5, CANNON = 6, PAWN = 7;
    public static final int BLACK = 8, HIDDEN = 16, FREE = 32;
    static final String LETTERS = "KABNRCP";
    public static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";
    static final int[] START_BOARD = parse(START);
    static final int[] VALUE = {0, 0, 20, 20, 40, 90, 45, 10};
    static final int MATE = 100000;

    /** Colour of a piece: 1 red, 0 black. */
    public static int side(int p) {
        return (p & BLACK) == 0 ? 1 : 0;
    }

    /** Board of a FEN board string: black's back rank first, red in capitals, digits for empty points. */
    public static int[] parse(String fen) {
        int[] b = new int[90];
        int sq = 0;
        for (char ch : fen.toCharArray()) {
            if (Character.isDigit(ch)) {
                sq += ch - '0';
            } else if (ch != '/') {
                int kind = LETTERS.indexOf(Character.toUpperCase(ch)) + 1;
                b[sq++] = Character.isUpperCase(ch) ? kind : kind | BLACK;
            }
        }
        return b;
    }

    /** FEN board string of a board (face-down pieces are written as what they are). */
    public static String fen(int[] b) {
        StringBuilder s = new StringBuilder();
        for (int row = 0; row < 10; row++) {
            int empty = 0;
            for (int col = 0; col < 9; col++) {
                int p = b[row * 9 + col];
                if (p == 0) {
                    empty++;
                    continue;
                }
                if (empty > 0) s.append(empty);
                empty = 0;
                char ch = LETTERS.charAt((p & 7) - 1);
                s.append(side(p) == 1 ? ch : Character.toLowerCase(ch));
            }
            if (empty > 0) s.append(empty);
            if (row < 9) s.append('/');
        }
        return s.toString();
    }

    /** A face-down piece moves as the piece that starts on its square. */
    static int kind(int p, int sq) {
        return (p & HIDDEN) != 0 ? START_BOARD[sq] & 7 : p & 7;
    }

    static boolean inPalace(int col, int row, int side) {
        return col >= 3 && col <= 5 && (side == 1 ? row >= 7 : row <= 2);
    }

    /** Pieces strictly between two squares of one row or column. */
    static int between(int[] b, int from, int to) {
        int fr = from / 9, fc = from % 9, tr = to / 9, tc = to % 9;
        int step = fr == tr ? Integer.signum(tc - fc) : 9 * Integer.signum(tr - fr);
        int n = 0;
        for (int sq = from + step; sq != to; sq += step)
            if (b[sq] != 0) n++;
        return n;
    }

    /** Whether the piece on from may move to to by its kind's rules, leaving check aside. */
    public static boolean reaches(int[] b, int from, int to) {
        int p = b[from], q = b[to];
        if (p == 0 || from == to || (q != 0 && side(q) == side(p))) return false;
        int s = side(p), fr = from / 9, fc = from % 9, tr = to / 9, tc = to % 9;
        int dr = tr - fr, dc = tc - fc, ar = Math.abs(dr), ac = Math.abs(dc);
        boolean bound = (p & FREE) == 0;
        switch (kind(p, from)) {
            case KING:
                return ar + ac == 1 && inPalace(tc, tr, s);
            case ADVISOR:
                return ar == 1 && ac == 1 && (!bound || inPalace(tc, tr, s));
            case ELEPHANT:
                return ar == 2 && ac == 2 && b[(from + to) / 2] == 0
                        && (!bound || (s == 1 ? tr >= 5 : tr <= 4));
            case HORSE:
                if (ar * ac != 2) return false;
                return b[ar == 2 ? from + 9 * (dr / 2) : from + dc / 2] == 0;
            case CHARIOT:
                return (dr == 0 || dc == 0) && between(b, from, to) == 0;
            case CANNON:
                return (dr == 0 || dc == 0) && between(b, from, to) == (q == 0 ? 0 : 1);
            default: // PAWN
                int forward = s == 1 ? -1 : 1;
                boolean crossed = s == 1 ? fr <= 4 : fr >= 5;
                return (dr == forward && dc == 0) || (crossed && dr == 0 && ac == 1);
        }
    }

    static int king(int[] b, int side) {
        for (int sq = 0; sq < 90; sq++)
            if ((b[sq] & 7) == KING && side(b[sq]) == side) return sq;
        return -1;
    }

    /** Whether side's general is attacked, or faces the other general on an open file. */
    public static boolean inCheck(int[] b, int side) {
        int k = king(b, side), other = king(b, 1 - side);
        if (k < 0) return true;
        if (other >= 0 && other % 9 == k % 9 && between(b, k, other) == 0) return true;
        for (int sq = 0; sq < 90; sq++)
            if (b[sq] != 0 && side(b[sq]) != side && reaches(b, sq, k)) return true;
        return false;
    }

    /** Plays a move on b: a face-down piece is turned up. Returns the piece that stood on to. */
    public static int make(int[] b, int from, int to) {
        int captured = b[to];
        b[to] = (b[from] & HIDDEN) != 0 ? (b[from] & ~HIDDEN) | FREE : b[from];
        b[from] = 0;
        return captured;
    }

    /** Whether side may play from to: its own piece, by its rules, not leaving its general in check. */
    public static boolean legal(int[] b, int side, int from, int to) {
        if (b[from] == 0 || side(b[from]) != side || !reaches(b, from, to)) return false;
        int moved = b[from], captured = make(b, from, to);
        boolean ok = !inCheck(b, side);
        b[from] = moved;
        b[to] = captured;
        return ok;
    }

    /** Moves of side by its pieces' rules, as from * 90 + to, captures of the most valuable pieces first. */
    static List<Integer> pseudoMoves(final int[] b, int side) {
        List<Integer> list = new ArrayList<Integer>();
        for (int from = 0; from < 90; from++) {
            if (b[from] == 0 || side(b[from]) != side) continue;
            int kind = kind(b[from], from), fr = from / 9, fc = from % 9;
            for (int to = 0; to < 90; to++) {
                boolean line = to / 9 == fr || to % 9 == fc;
                boolean near = Math.abs(to / 9 - fr) <= 2 && Math.abs(to % 9 - fc) <= 2;
                if ((kind == CHARIOT || kind == CANNON ? line : near) && reaches(b, from, to))
                    list.add(from * 90 + to);
            }
        }
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer m1, Integer m2) {
                return VALUE[b[m2 % 90] & 7] - VALUE[b[m1 % 90] & 7];
            }
        });
        return list;
    }

    /** Legal moves of side, as from * 90 + to. */
    public static List<Integer> moves(int[] b, int side) {
        List<Integer> list = new ArrayList<Integer>();
        for (int m : pseudoMoves(b, side))
            if (legal(b, side, m / 90, m % 90)) list.add(m);
        return list;
    }

    /** Material and position of side less the other side's. */
    static int evaluate(int[] b, int side) {
        int score = 0;
        for (int sq = 0; sq < 90; sq++) {
            int p = b[sq];
            if (p == 0) continue;
            int v = VALUE[p & 7];
            int row = sq / 9, col = sq % 9;
            boolean crossed = side(p) == 1 ? row <= 4 : row >= 5;
            if ((p & 7) == PAWN && crossed) v += 10 - Math.abs(col - 4);
            if ((p & 7) == HORSE) v += 4 - Math.abs(col - 4);
            score += side(p) == side ? v : -v;
        }
        return score;
    }

    int search(int[] b, int side, int depth, int alpha, int beta, int ply) {
        if (depth == 0) return evaluate(b, side);
        boolean any = false;
        for (int m : pseudoMoves(b, side)) {
            int from = m / 90, to = m % 90, moved = b[from];
            int captured = make(b, from, to);
            if (!inCheck(b, side)) {
                any = true;
                int v = -search(b, 1 - side, depth - 1, -beta, -alpha, ply + 1);
                if (v > alpha) alpha = v;
            }
            b[from] = moved;
            b[to] = captured;
            if (alpha >= beta) break;
        }
        return any ? alpha : -MATE + ply;
    }

    /** The best move of side found by a search of depth plies, as from * 90 + to; -1 if none. */
    public int bestMove(int[] b, int side, int depth) {
        int best = -1, alpha = -MATE - 1;
        for (int m : moves(b, side)) {
            int from = m / 90, to = m % 90, moved = b[from];
            int captured = make(b, from, to);
            int v = -search(b, 1 - side, depth - 1, -MATE - 1, -alpha, 1);
            b[from] = moved;
            b[to] = captured;
            if (v > alpha) {
                alpha = v;
                best = m;
            }
        }
        return best;
    }
}
