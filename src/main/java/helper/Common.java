package helper;

/**
 * State shared by the three screens and the board. Colours: 1 = red, 0 = black.
 */
public class Common {
    public static boolean twoPlayer;
    public static boolean red_go_first = true;
    // Set by a far-side New button so the next first-move dialog is turned toward that player.
    public static boolean checknew;
    // 1 against the machine, 2 for two players (the top side's labels are then turned round).
    public static int board;
    // Colours of the bottom (USER1) and top (USER2) players in a two-player game.
    public static int USER1_COLOR = 1;
    public static int USER2_COLOR = 0;
    // Highest unlocked situation row, and today's watch and unlock counts.
    public static int level;
    public static int dem_unlock;
    public static int dem_watch;
    // Situation to play, numbered from 1.
    public static int checkSituation = 1;
    // Day (yyyy-MM-dd) the daily counts belong to.
    public static String date;
}
