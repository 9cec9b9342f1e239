/*
 * Checks AI's rules one piece kind at a time, through legal on small FEN positions. Then it checks
 * check and mate through moves and inCheck, face-down and FREE pieces, and bestMove at depth 4.
 * Every position keeps both generals, because AI.inCheck counts a missing general as check.
 */
package algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the games rest on, and the machine's search. Squares are row * 9 + col, red at the bottom. */
public class RulesTest {
    static int sq(int col, int row) {
        return row * 9 + col;
    }

    /**
     * Parses a fresh board for each call, and AI.legal plays the move on that board before putting
     * it back.
     */
    static boolean legal(String fen, int side, int fromCol, int fromRow, int toCol, int toRow) {
        return AI.legal(AI.parse(fen), side, sq(fromCol, fromRow), sq(toCol, toRow));
    }

    @Test
    public void generalsAndAdvisorsStayInTheirPalace() {
        // The black general on column 5 keeps red's general from facing it on columns 3 and 4.
        String fen = "5k3/9/9/9/9/9/9/9/4A4/3K5";
        assertTrue(legal(fen, 1, 3, 9, 4, 9));
        assertFalse(legal(fen, 1, 3, 9, 2, 9));
        assertFalse(legal(fen, 1, 3, 9, 4, 8)); // not diagonally
        assertTrue(legal(fen, 1, 4, 8, 5, 7));
        assertFalse(legal(fen, 1, 4, 8, 4, 7)); // advisors step diagonally
        // An advisor on the palace corner may not step out to column 6.
        assertFalse(legal("5k3/9/9/9/9/9/9/5A3/9/3K5", 1, 5, 7, 6, 6));
    }

    @Test
    public void elephantsAreBlockedAtTheEyeAndStayOnTheirSide() {
        // The elephant's eye is at (3, 8), and a soldier there blocks it. The row 5 elephant may
        // not cross to row 3.
        assertTrue(legal("3k5/9/9/9/9/9/9/9/9/2B1K4", 1, 2, 9, 4, 7));
        assertFalse(legal("3k5/9/9/9/9/9/9/9/3P5/2B1K4", 1, 2, 9, 4, 7));
        assertFalse(legal("3k5/9/9/9/9/2B6/9/9/9/4K4", 1, 2, 5, 4, 3));
    }

    @Test
    public void horsesAreBlockedAtTheLeg() {
        // Horse legs: (1, 8) for the jump to (2, 7), and (2, 9) for the jump to (3, 8).
        String fen = "3k5/9/9/9/9/9/9/9/9/1N2K4";
        assertTrue(legal(fen, 1, 1, 9, 2, 7));
        assertTrue(legal(fen, 1, 1, 9, 3, 8));
        assertFalse(legal(fen, 1, 1, 9, 3, 7));
        assertFalse(legal("3k5/9/9/9/9/9/9/9/1P7/1N2K4", 1, 1, 9, 2, 7));
        assertFalse(legal("3k5/9/9/9/9/9/9/9/9/1NP1K4", 1, 1, 9, 3, 8));
    }

    @Test
    public void chariotsMoveStraightUntilBlockedAndCannonsCaptureOverOnePiece() {
        // Red's own soldier on (0, 7) stops the chariot, but it is the cannon's screen for taking
        // black's soldier on (0, 5).
        String fen = "3k5/9/9/9/9/p8/9/P8/9/R3K4";
        assertTrue(legal(fen, 1, 0, 9, 0, 8));
        assertFalse(legal(fen, 1, 0, 9, 0, 5));
        assertFalse(legal(fen, 1, 0, 9, 1, 8));
        String cannon = "3k5/9/9/9/9/p8/9/P8/9/C3K4";
        assertTrue(legal(cannon, 1, 0, 9, 0, 5));
        assertFalse(legal(cannon, 1, 0, 9, 0, 6)); // no capture on a plain move past the screen
        assertFalse(legal("3k5/9/9/9/9/p8/9/9/9/C3K4", 1, 0, 9, 0, 5)); // no capture without a screen
        assertFalse(legal("3k5/9/9/p8/9/P8/9/P8/9/C3K4", 1, 0, 9, 0, 3)); // nor over two
    }

    @Test
    public void soldiersGoSidewaysOnlyAcrossTheRiver() {
        // Red's soldier on row 6 has not crossed the river and goes only forward; on row 4 it has
        // crossed and may step aside. Black's soldier counts as crossed from row 5.
        assertTrue(legal("5k3/9/9/9/9/9/4P4/9/9/3K5", 1, 4, 6, 4, 5));
        assertFalse(legal("5k3/9/9/9/9/9/4P4/9/9/3K5", 1, 4, 6, 5, 6));
        assertTrue(legal("5k3/9/9/9/4P4/9/9/9/9/3K5", 1, 4, 4, 5, 4));
        assertFalse(legal("5k3/9/9/9/4P4/9/9/9/9/3K5", 1, 4, 4, 4, 5)); // never back
        assertTrue(legal("3k5/9/9/9/9/4p4/9/9/9/5K3", 0, 4, 5, 3, 5));
    }

    @Test
    public void noMoveMayLeaveTheGeneralsFacingOrInCheck() {
        assertFalse(legal("4k4/9/9/9/4P4/9/9/9/9/4K4", 1, 4, 4, 3, 4)); // opens the file
        assertFalse(legal("3k5/9/9/9/9/9/9/9/9/4K4", 1, 4, 9, 3, 9)); // walks onto the open file
        // Black's chariot pins red's chariot on the general's file, but the red chariot may still
        // take it along that file.
        String pinned = "3k5/9/9/9/4r4/9/9/9/4R4/4K4";
        assertFalse(legal(pinned, 1, 4, 8, 5, 8));
        assertTrue(legal(pinned, 1, 4, 8, 4, 4));
        String attacked = "5k3/9/9/9/9/4r4/9/9/9/3K5";
        assertFalse(legal(attacked, 1, 3, 9, 4, 9));
        assertTrue(legal(attacked, 1, 3, 9, 3, 8));
        // A red chariot on the black general's open file gives check.
        assertTrue(AI.inCheck(AI.parse("3k5/9/9/9/9/9/9/9/9/3R1K3"), 0));
    }

    @Test
    public void aSideWithNoLegalMoveHasNone() {
        // Two chariots cover rows 0 and 1, leaving the black general no square.
        assertTrue(AI.moves(AI.parse("R3k4/8R/9/9/9/9/9/9/9/3K5"), 0).isEmpty()); // mate
        assertFalse(AI.moves(AI.parse("4k4/R8/8R/9/9/9/9/9/9/3K5"), 0).isEmpty());
    }

    @Test
    public void faceDownPiecesMoveAsTheirSquaresPieceAndTurnUpFree() {
        int[] b = AI.parse("4k4/9/9/9/9/9/9/9/9/3AK4");
        // Face down on the advisor's square, the chariot steps only diagonally; once turned up
        // with FREE, it moves straight.
        b[sq(3, 9)] = AI.CHARIOT | AI.HIDDEN; // a chariot face down on an advisor's square
        assertTrue(AI.legal(b, 1, sq(3, 9), sq(4, 8)));
        assertFalse(AI.legal(b, 1, sq(3, 9), sq(3, 8)));
        AI.make(b, sq(3, 9), sq(4, 8));
        assertEquals(AI.CHARIOT | AI.FREE, b[sq(4, 8)]);
        assertTrue(AI.legal(b, 1, sq(4, 8), sq(4, 1)));

        int[] free = AI.parse("4k4/9/9/9/9/9/9/9/9/3K5");
        free[sq(3, 7)] = AI.ADVISOR | AI.FREE;
        free[sq(6, 5)] = AI.ELEPHANT | AI.FREE;
        assertTrue(AI.legal(free, 1, sq(3, 7), sq(2, 6)));
        assertTrue(AI.legal(free, 1, sq(6, 5), sq(4, 3)));
    }

    @Test
    public void theSearchTakesAHangingPieceAndFindsAMateInOne() {
        AI ai = new AI();
        int[] hanging = AI.parse("3k5/9/9/9/9/r8/9/9/9/R3K4");
        // From square 81 to square 45, encoded as 81 * 90 + 45 = 7335: the chariot takes the
        // unguarded black chariot.
        assertEquals(sq(0, 9) * 90 + sq(0, 5), ai.bestMove(hanging, 1, 4));
        int[] mate = AI.parse("4k4/R8/8R/9/9/9/9/9/9/3K5");
        // The chosen move must leave black with no legal move.
        int m = ai.bestMove(mate, 1, 4);
        AI.make(mate, m / 90, m % 90);
        assertTrue(AI.moves(mate, 0).isEmpty());
    }
}
