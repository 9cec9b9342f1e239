/*
 * Runs a xiangqi game on screen. A first tap picks a piece of the side to move, and a second tap
 * plays it through play when AI.legal allows. play records the move in history, passes the turn,
 * ends the game when the new side has no legal move, restarts the clocks and, against the machine,
 * calls think. think searches a copy of the board on another thread and posts its reply back
 * through play; the game counter drops that reply if a new game, an undo or a loss on time came in
 * between. onDraw maps board squares to screen points with screen, x and y.
 */
package algorithm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import galrovel.app.chinesechess.R;
import helper.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The board: draws the game, takes the player's taps, lets the machine answer and runs both
 * clocks. Against the machine the player is red at the bottom; for two players the bottom side is
 * Common.USER1_COLOR. Colours: 1 = red, 0 = black.
 */
public class ChessboardView extends View {
    /**
     * Ten minutes per side, 600000 ms, which start gives back to both sides.
     */
    static final long GAME_TIME = 10 * 60 * 1000;
    static final int RED = 0xFFC62828, DARK = 0xFF212121, WOOD = 0xFFEBC98A, MARK = 0xFF2E7D32;

    /** Red's and black's clocks; each runs only while it is that side's turn. */
    public CountDownTimer cdr, cdb;
    final AI ai = new AI();
    /**
     * Each entry is {from, to, piece that stood on from, piece that stood on to}. newUndo puts the
     * last ones back in reverse order, which also gives a turned-up piece back its HIDDEN flag.
     */
    final ArrayList<int[]> history = new ArrayList<int[]>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int[] board;
    /**
     * selected is -1 when no piece is picked. winner is the winning colour once over is set. level
     * is the depth handed to the search.
     */
    int turn, selected, winner, level;
    /**
     * over stops taps and clocks, and thinking stops taps while the machine's search runs.
     */
    boolean over, thinking;
    // Raised by every new game and undo, so that a machine move searched before it is dropped.
    int game;
    /**
     * Milliseconds left per side, written on every tick, so a countdown made later by clock starts
     * from what is left.
     */
    long timeR, timeB;
    TextView tvR, tvB;
    /**
     * Side of one point's cell in pixels, and the offsets that centre the 9 by 10 grid in the
     * view.
     */
    float cell, left, top;

    public ChessboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        start(AI.parse(AI.START));
    }

    /** Depth in plies of the machine's search. */
    public void setAILevel(int level) {
        this.level = level;
    }

    public void newGame() {
        start(AI.parse(AI.START));
    }

    /** Sets up situation Common.checkSituation, numbered from 1. */
    public void newGame1() {
        // The array index is checkSituation - 1, so situation 1 is the first string.
        start(AI.parse(getResources().getStringArray(R.array.situations)[Common.checkSituation - 1]));
    }

    /** Dark chess: the generals face up, each side's other pieces shuffled face down on its other squares. */
    public void newUp() {
        int[] b = AI.parse(AI.START);
        // For each colour, the squares of its pieces other than the general are collected together
        // with those pieces in the same order. Shuffling only the piece list deals the 15 pieces
        // at random onto the same 15 squares, so each colour stays on its own half, with 30 pieces
        // face down in all.
        for (int side = 0; side < 2; side++) {
            List<Integer> squares = new ArrayList<Integer>(), pieces = new ArrayList<Integer>();
            for (int sq = 0; sq < 90; sq++) {
                if (b[sq] != 0 && AI.side(b[sq]) == side && (b[sq] & 7) != AI.KING) {
                    squares.add(sq);
                    pieces.add(b[sq]);
                }
            }
            Collections.shuffle(pieces);
            // AI.kind reads a face-down piece's kind from its square in START_BOARD, so each piece
            // moves as the one that starts where it was dealt until make turns it up.
            for (int i = 0; i < squares.size(); i++)
                b[squares.get(i)] = pieces.get(i) | AI.HIDDEN;
        }
        start(b);
    }

    void start(int[] b) {
        board = b;
        // Red moves first unless Common.red_go_first is cleared.
        turn = Common.red_go_first ? 1 : 0;
        selected = -1;
        over = false;
        thinking = false;
        // Bumping game makes think drop any reply searched for the old position.
        game++;
        history.clear();
        timeR = GAME_TIME;
        timeB = GAME_TIME;
        // Both timers are cancelled and both times reset, but neither timer starts here. A clock
        // runs from the next call to clock, made by play, newUndo or setting a label.
        stopClocks();
        invalidate();
    }

    /** Takes back the last move; against the machine also its reply, so the player is to move again. */
    public void newUndo() {
        if (history.isEmpty()) return;
        game++;
        thinking = false;
        // Each pass pops one move, puts the moved piece back on from and the captured piece (or 0)
        // on to, and hands the turn back. Against the machine the loop goes on while black is to
        // move. After a red move and black's reply, the first pass leaves black to move and the
        // second leaves red to move, with both moves gone. If the reply was still being searched,
        // a single pass already gives red the move.
        do {
            int[] m = history.remove(history.size() - 1);
            board[m[0]] = m[2];
            board[m[1]] = m[3];
            turn = 1 - turn;
        } while (!Common.twoPlayer && turn == 0 && !history.isEmpty());
        over = false;
        selected = -1;
        // The side to move gets its clock back, running from its remaining time.
        clock();
        invalidate();
    }

    public void setTimeR(TextView tv) {
        tvR = tv;
        tv.setText(time(timeR));
        // clock stops both timers and starts the side to move's timer when its label exists, so
        // setting a label can start a clock before any move.
        clock();
    }

    public void setTimeB(TextView tv) {
        tvB = tv;
        tv.setText(time(timeB));
        clock();
    }

    /** Writes the position and the side to move, in FEN, to the app's preferences. */
    public void saveGameStatus() {
        // The FEN board string is followed by w when red is to move and by b when black is.
        getContext().getSharedPreferences("chess", Context.MODE_PRIVATE).edit()
                .putString("game", AI.fen(board) + (turn == 1 ? " w" : " b")).apply();
    }

    static String time(long ms) {
        // Rounds to the nearest second: 597400 ms gives (597400 + 500) / 1000 = 597 s, shown as
        // 09:57.
        long s = (ms + 500) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    void stopClocks() {
        // Null until a clock has been started.
        if (cdr != null) cdr.cancel();
        if (cdb != null) cdb.cancel();
    }

    /** Runs the clock of the side to move, once its label is set. */
    void clock() {
        stopClocks();
        // No clock restarts once the game is over.
        if (over) return;
        if (turn == 1 && tvR != null) cdr = countdown(true).start();
        if (turn == 0 && tvB != null) cdb = countdown(false).start();
    }

    CountDownTimer countdown(final boolean red) {
        final TextView tv = red ? tvR : tvB;
        // Counts down the side's remaining time, ticking every 1000 ms.
        return new CountDownTimer(red ? timeR : timeB, 1000) {
            @Override
            public void onTick(long left) {
                if (red) timeR = left;
                else timeB = left;
                tv.setText(time(left));
            }

            @Override
            public void onFinish() {
                tv.setText(time(0));
                // The side whose clock runs out loses, so red's clock expiring makes black (0) the
                // winner.
                end(red ? 0 : 1);
            }
        };
    }

    void end(int winner) {
        this.winner = winner;
        over = true;
        thinking = false;
        // Bumping game drops a pending machine reply after a loss on time.
        game++;
        stopClocks();
        invalidate();
    }

    void play(int from, int to) {
        int moved = board[from];
        // moved is read before AI.make, which turns a face-down piece up with FREE. AI.make
        // returns what stood on to, and that is kept for undo.
        history.add(new int[]{from, to, moved, AI.make(board, from, to)});
        turn = 1 - turn;
        selected = -1;
        // When the side now to move has no legal move, whether mated or stalemated, the side that
        // just moved wins.
        if (AI.moves(board, turn).isEmpty()) {
            end(1 - turn);
            return;
        }
        clock();
        invalidate();
        // The machine only answers as black, and only outside two-player games.
        if (!Common.twoPlayer && turn == 0) think();
    }

    /** Searches black's reply off the UI thread and plays it back on it. */
    void think() {
        thinking = true;
        // id and depth are read now, so a later level change does not affect this search and a
        // game change is noticed when the reply comes back.
        final int id = game, depth = level;
        // The search makes and takes back moves on its own board, so it gets a copy while the view
        // goes on drawing and undoing on board.
        final int[] b = board.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int m = ai.bestMove(b, 0, depth);
                // View.post runs the reply on the UI thread, where board, turn and the clocks are
                // used.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer game, an undo or an end since the search began leaves id behind
                        // game, and the reply is dropped.
                        if (id != game) return;
                        thinking = false;
                        play(m / 90, m % 90);
                    }
                });
            }
        }).start();
    }

    void tap(int sq) {
        // Taps are ignored after the end, during the search, and against the machine while black
        // is to move.
        if (over || thinking || (!Common.twoPlayer && turn != 1)) return;
        // Tapping any piece of the side to move selects it, even when another piece is selected. A
        // tap elsewhere plays only a legal move and otherwise keeps the selection.
        if (board[sq] != 0 && AI.side(board[sq]) == turn) selected = sq;
        else if (selected >= 0 && AI.legal(board, turn, selected, sq)) play(selected, sq);
        invalidate();
    }

    int bottom() {
        return Common.twoPlayer ? Common.USER1_COLOR : 1;
    }

    /** Square as seen on the screen: the board is turned round when black sits at the bottom. */
    int screen(int sq) {
        // 89 - sq mirrors both row and column, turning square 0 into 89. Doing it twice gives sq
        // back, so onTouchEvent also uses it to map screen points to squares.
        return bottom() == 1 ? sq : 89 - sq;
    }

    float x(int sq) {
        return left + cell * (screen(sq) % 9 + 0.5f);
    }

    float y(int sq) {
        return top + cell * (screen(sq) / 9 + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The largest square cell that fits 9 columns and 10 rows: a 900 by 1200 view gives cell
        // 100, left 0 and top 100.
        cell = Math.min(w / 9f, h / 10f);
        left = (w - 9 * cell) / 2;
        top = (h - 10 * cell) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Subtracting 0.5 and rounding gives the point whose centre is nearest: 3.4 cells in
            // gives round(2.9) = 3.
            int col = Math.round((e.getX() - left) / cell - 0.5f);
            int row = Math.round((e.getY() - top) / cell - 0.5f);
            if (col >= 0 && col < 9 && row >= 0 && row < 10) tap(screen(row * 9 + col));
        }
        return true;
    }

    void line(Canvas canvas, int from, int to) {
        canvas.drawLine(x(from), y(from), x(to), y(to), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(WOOD);
        canvas.drawRect(left, top, left + 9 * cell, top + 10 * cell, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (int row = 0; row < 10; row++) line(canvas, row * 9, row * 9 + 8);
        for (int col = 0; col < 9; col++) {
            boolean edge = col == 0 || col == 8;
            // Edge columns run from row 0 to row 9. Inner ones stop at row 4 and go on from row 5,
            // leaving the river open.
            line(canvas, col, edge ? 81 + col : 36 + col);
            if (!edge) line(canvas, 45 + col, 81 + col);
        }
        // Palace diagonals: 3 to 23 runs from column 3 row 0 to column 5 row 2, and 66 to 86 from
        // column 3 row 7 to column 5 row 9.
        line(canvas, 3, 23);
        line(canvas, 5, 21);
        line(canvas, 66, 86);
        line(canvas, 68, 84);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell * 0.5f);
        for (int sq = 0; sq < 90; sq++) {
            int p = board[sq];
            if (p == 0) continue;
            float x = x(sq), y = y(sq);
            paint.setColor(AI.side(p) == 1 ? RED : DARK);
            canvas.drawCircle(x, y, cell * 0.45f, paint);
            if (sq == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.08f);
                paint.setColor(MARK);
                canvas.drawCircle(x, y, cell * 0.45f, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2);
            }
            // A face-down piece is drawn as a bare disc, so its kind stays unseen.
            if ((p & AI.HIDDEN) != 0) continue;
            canvas.save();
            // In two-player games the letters of the far side's pieces are turned round for the
            // player opposite.
            if (Common.board == 2 && AI.side(p) != bottom()) canvas.rotate(180, x, y);
            paint.setColor(Color.WHITE);
            int k = (p & 7) - 1;
            // Shifting the baseline by half of ascent plus descent centres the letter on the
            // point.
            canvas.drawText(AI.LETTERS.substring(k, k + 1), x, y - (paint.ascent() + paint.descent()) / 2, paint);
            canvas.restore();
        }
        if (over) {
            paint.setColor(winner == 1 ? RED : DARK);
            paint.setTextSize(cell * 0.8f);
            String text = getResources().getString(winner == 1 ? R.string.red_win : R.string.black_win);
            canvas.drawText(text, left + 4.5f * cell, top + 5 * cell - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
