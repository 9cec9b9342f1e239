/*
 * Runs the chess-situation screen in three steps: a mode choice (two players or against the
 * machine), then a list of puzzle rows where only rows up to a saved level can be started, then a
 * board with new-game and undo buttons. Progress and two daily counters live in static fields of
 * Common. getStatus loads them from a private preferences file and savingStatus writes them back.
 * setNumber zeroes the counters when the stored date is not today. A locked row opens a dialog
 * whose watch and unlock buttons can each raise the level at most once before the counters are
 * next reset, showing an interstitial ad when one has loaded.
 */
package galrovel.app.chinesechess;

import algorithm.AI;
import algorithm.ChessboardView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import helper.Common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Implements View.OnClickListener so the six buttons wired in SetListenner share one onClick,
 * which switches on the view id.
 */
public class SituattionActivity extends Activity implements View.OnClickListener {


    // declare all view in activity;
    AI mAi;
    private Button btnPlaymachine;
    private Button btnPlayHuman;
    private Button btnNew;
    private Button btnUndo;
    /**
     * A second new/undo pair, shown only in two-player mode; the new one sets Common.checknew so
     * the color dialog opens rotated.
     */
    private Button bntnewden;
    private Button btnundoden;
    /**
     * Clock texts handed to the board through setTimeR and setTimeB, and reset to "00:00" whenever
     * a new game cancels the board's timers; only txttimeR is shown in single-player mode.
     */
    private TextView txttimeR;
    private TextView txttimeB;
    RelativeLayout rlOption;
    ChessboardView mChessboardView;
    ArrayAdapter<String> adapter = null;
    ListView lvSituaion;
    /**
     * Row names copied from the lvSituation array; its size is the bound that keeps Common.level
     * from being raised past the last row.
     */
    ArrayList<String> arr = null;
    String android_id,deviceId;
    private RewardedAd mRewardedAd;

    /**
     * Stays null until the asynchronous load in initFull succeeds, and is set back to null if the
     * load fails, so every show call checks it first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set true whenever a game starts and cleared only by a confirmed back press; onBackPressed
     * uses it to decide whether to ask before leaving.
     */
    boolean isPlaying;
    /**
     * Both banners are created in onCreate, get their size and request only in loadBanner, and are
     * destroyed in onDestroy.
     */
    private AdView adView;
    private AdView adView1;
    private FrameLayout adContainerView;
    private FrameLayout adContainerView1;
    /**
     * Today as yyyy-MM-dd, computed once in onCreate; setNumber compares it with Common.date, and
     * the daily-limit branches copy it into Common.date.
     */
    private static String day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_situattion);
        // Loads the stored date and counters first, so setNumber compares against saved values
        // rather than whatever Common held before.
        getStatus();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // day has to be set before setNumber, which reads it.
        day =sdf.format(new Date());
        setNumber();
        getStatus();
        // Views must be found before listeners are attached and before lvSituaion gets its adapter
        // below.
        AddView();
        SetListenner();
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // md5 returns lowercase hex, so the uppercase call turns, for example, "a1" into "A1".
        deviceId = md5(android_id).toUpperCase();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView1 = findViewById(R.id.ad_view_container1);
        // Banners are added to their containers unsized here; they are sized and loaded only when
        // a mode button calls loadBanner.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView1.addView(adView1);
        // Starts the interstitial load; until the callback fires, mInterstitialAd is null and the
        // show calls below are skipped.
        initFull();
        // Wrapped in an ArrayList so the click handlers can check arr.size() when deciding whether
        // a next row exists.
        arr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.lvSituation)));
        adapter = new ArrayAdapter<String>(this, R.layout.item_list_situation, R.id.textItem, arr);
        lvSituaion.setAdapter(adapter);
        /// cap nhap lai du lieu trong adapter
        adapter.notifyDataSetChanged();
        getActionBar().setTitle(getResources().getString(R.string.ChessSituation));
        // Scrolls the list to the highest unlocked row, since the saved level is a 0-based row
        // index.
        lvSituaion.setSelection(Common.level);
        lvSituaion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // level already unlocked: start it
                if (position <= Common.level) {
                    // Rows are 0-based but checkSituation is 1-based, so tapping row 0 sets it to
                    // 1 and row 4 sets it to 5.
                    Common.checkSituation = position + 1;
                    getActionBar().setTitle(getResources().getStringArray(R.array.lvSituation)[position]);
                    lvSituaion.setVisibility(View.INVISIBLE);
                    mChessboardView.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    // Two-player mode shows both button pairs and both clocks; against the
                    // machine, only the first pair and the red clock are shown.
                    if (Common.twoPlayer) {
                        btnNew.setVisibility(View.VISIBLE);
                        btnUndo.setVisibility(View.VISIBLE);
                        bntnewden.setVisibility(View.VISIBLE);
                        btnundoden.setVisibility(View.VISIBLE);
                        txttimeB.setVisibility(View.VISIBLE);
                        txttimeR.setVisibility(View.VISIBLE);
                    } else {
                        btnNew.setVisibility(View.VISIBLE);
                        btnUndo.setVisibility(View.VISIBLE);
                        txttimeR.setVisibility(View.VISIBLE);
                    }
                    // Sets the AI level, starts the game, and only then hands over the clock
                    // views; the same order is used by the current-level button and by both
                    // new-game buttons.
                    mChessboardView.setAILevel(5);
                    mChessboardView.newGame1();
                    mChessboardView.setTimeB(txttimeB);
                    mChessboardView.setTimeR(txttimeR);

                } else {
                    // else hien thong bao
                    final Dialog dialog = new Dialog(SituattionActivity.this);
                    // khong cho view title
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // cho phep bat cancle
                    dialog.setCancelable(true);
                    // set layout
                    dialog.setContentView(R.layout.dialog_level);
                    // These lookups go through the dialog, after setContentView, because the
                    // widgets belong to dialog_level and not to the activity layout.
                    Button btnCr = dialog.findViewById(R.id.btnLvCr);
                    Button btnNext = dialog.findViewById(R.id.btnLvNext);
                    Button btnWatch = dialog.findViewById(R.id.btnWatch);
                    Button btnUnlock = dialog.findViewById(R.id.btnUnlock);
                    TextView tvLevel = dialog.findViewById(R.id.tvlv);
                    TextView txtCr = dialog.findViewById(R.id.txtCr);
                    TextView txtNext = dialog.findViewById(R.id.txtNext);
                    TextView txtWatch = dialog.findViewById(R.id.txtWads);
                    TextView txtUnlock = dialog.findViewById(R.id.txtUnlock);
                    TextView txtNum = dialog.findViewById(R.id.tvNum);
                    tvLevel.setText(R.string.txt_level);
                    txtWatch.setText(R.string.txt_watch);
                    txtUnlock.setText(R.string.txt_Unlock);
                    // Shows the saved level and the names of the current and next rows; level 3,
                    // for example, shows "3" with the names of rows 3 and 4.
                    txtNum.setText(Common.level + "");
                    txtCr.setText(getResources().getStringArray(R.array.lvSituation)[Common.level]);
                    txtNext.setText(getResources().getStringArray(R.array.lvSituation)[Common.level + 1]);
                    // Starts the highest unlocked row rather than the tapped one: checkSituation
                    // becomes level + 1 and the title becomes row level's name.
                    btnCr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Common.checkSituation = Common.level + 1;
                            getActionBar().setTitle(getResources().getStringArray(R.array.lvSituation)[Common.level]);
                            lvSituaion.setVisibility(View.INVISIBLE);
                            mChessboardView.setVisibility(View.VISIBLE);
                            isPlaying = true;
                            if (Common.twoPlayer) {
                                btnUndo.setVisibility(View.VISIBLE);
                                btnNew.setVisibility(View.VISIBLE);
                                btnundoden.setVisibility(View.VISIBLE);
                                bntnewden.setVisibility(View.VISIBLE);
                                txttimeB.setVisibility(View.VISIBLE);
                                txttimeR.setVisibility(View.VISIBLE);
                            } else {
                                btnUndo.setVisibility(View.VISIBLE);
                                btnNew.setVisibility(View.VISIBLE);
                                txttimeR.setVisibility(View.VISIBLE);
                            }
                            mChessboardView.setAILevel(5);
                            mChessboardView.newGame1();
                            mChessboardView.setTimeB(txttimeB);
                            mChessboardView.setTimeR(txttimeR);
                        }
                    });
                    // Only shows an informational message; it does not change the level.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SituattionActivity.this);
                            builder.setMessage(getResources().getString(R.string.txt_lv2));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                    btnWatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The counter is raised before the test. The first press after a reset
                            // goes from 0 to 1 and advances the level. Presses that bring it to 2
                            // or more show the daily-limit message instead.
                            Common.dem_watch++;
                            if(Common.dem_watch>1)
                            {
                                // Writes today into Common.date and saves with the raised counter,
                                // so setNumber on a later start of the same day keeps the counter
                                // and does not reset it.
                                Common.date = day;
                                savingStatus();
                                AlertDialog.Builder builder = new AlertDialog.Builder(SituattionActivity.this);
                                builder.setMessage(getResources().getString(R.string.txt_day));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reloads the saved state so Common matches what was just
                                        // written.
                                        getStatus();
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            else {
                                // The ad is shown only if one has loaded, but the level advances
                                // either way.
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(SituattionActivity.this);
                                }
                                // The last row has no next one to unlock.
                                if (Common.level + 1 < arr.size())
                                    Common.level++;
                                // Saves the new level and reloads it, then refreshes the dialog
                                // texts so they describe the new current and next rows.
                                savingStatus();
                                getStatus();
                                txtNum.setText(Common.level + "");
                                txtCr.setText(getResources().getStringArray(R.array.lvSituation)[Common.level]);
                                // With 10 rows and level 8, the level becomes 9; then 9 + 1 < 10
                                // is false, so the next-row text is empty and no row past the end
                                // is read.
                                txtNext.setText(Common.level + 1 < arr.size() ? getResources().getStringArray(R.array.lvSituation)[Common.level + 1] : "");
                            }
                        }
                    });
                    btnUnlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same scheme as the watch button but with dem_unlock. The
                            // counter rises on the press itself, while the level rises only when
                            // OK is pressed in the confirmation.
                            Common.dem_unlock++;
                            if(Common.dem_unlock>1){
                                Common.date = day;
                                savingStatus();
                                AlertDialog.Builder builder = new AlertDialog.Builder(SituattionActivity.this);
                                builder.setMessage(getResources().getString(R.string.txt_day));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getStatus();
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SituattionActivity.this);
                                builder.setMessage(getResources().getString(R.string.txt_unl));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Shows the interstitial if it has loaded, then advances
                                        // the level under the same last-row bound as the watch
                                        // button.
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd.show(SituattionActivity.this);
                                        }
                                        // Here the level advances only when OK is pressed on the
                                        // confirmation.
                                        // The last row has no next one to unlock.
                                        if (Common.level + 1 < arr.size())
                                            Common.level++;
                                        // Saves and reloads before refreshing the texts, keeping
                                        // the open dialog in step with the stored level.
                                        savingStatus();
                                        getStatus();
                                        txtNum.setText(Common.level + "");
                                        txtCr.setText(getResources().getStringArray(R.array.lvSituation)[Common.level]);
                                        txtNext.setText(Common.level + 1 < arr.size() ? getResources().getStringArray(R.array.lvSituation)[Common.level + 1] : "");

                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                    // Shown only after all four buttons have their listeners.
                    dialog.show();
                }
            }
        });
    }

    // new day: reset the daily watch/unlock counters
    private void setNumber() {
        // If the stored date differs from today, including when getStatus supplied its default,
        // both counters go to zero, today is stored and the state is saved. On the same day the
        // counters carry over.
        if (!day.equals(Common.date)) {
            Common.dem_unlock = 0;
            Common.dem_watch = 0;
            Common.date = day;
            savingStatus();
        }
    }

    /**
     * Loads an interstitial asynchronously; onAdLoaded stores it and onAdFailedToLoad clears the
     * field, so the field tells whether one is ready.
     */
    private void initFull() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Called from both mode buttons, so each mode choice gives both banners a size and a fresh
     * request.
     */
    private void loadBanner() {

        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        adView1.setAdSize(adSize);
        // In two-player mode the second banner is turned 180 degrees before loading.
        if(Common.twoPlayer)
        {
            adView1.setRotation(180);
        }
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView1.loadAd(adRequest);
    }

    /**
     * Computes an anchored adaptive banner size from the screen width in dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density give dp; a 1080-pixel-wide screen at density 2.75 yields 392
        // dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // mã hóa MD5
    public static String md5(String s) {
        // Hashes the string's bytes in the platform default charset with MD5 and returns the
        // 16-byte digest as 32 lowercase hex characters.
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff", and
            // "%02x" pads small values, so 5 prints "05".
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the caller then uppercases an empty string.
        return "";
    }

    // mthod add all view
    public void AddView() {
        // Looks up every view the handlers use, then loads the font asset and applies it to the
        // two mode buttons.
        lvSituaion = findViewById(R.id.lvSituaion);
        mChessboardView = findViewById(R.id.board2);
        btnPlayHuman = findViewById(R.id.btnPlayHuman2);
        btnPlaymachine = findViewById(R.id.btnPlayMachine2);
        rlOption = findViewById(R.id.rlOption2);
        btnNew = findViewById(R.id.btnNew2);
        btnUndo = findViewById(R.id.btnundo2);
        bntnewden = findViewById(R.id.btnNew2den);
        btnundoden = findViewById(R.id.btnundo2den);
        txttimeB = findViewById(R.id.demgio2B);
        txttimeR = findViewById(R.id.demgio2R);
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/UVNQC.TTF");
        btnPlayHuman.setTypeface(font);
        btnPlaymachine.setTypeface(font);
    }

    // Method set event listenner
    public void SetListenner() {
        // Only the mode and game buttons use this class as listener; list items and dialog buttons
        // have their own anonymous listeners.
        btnPlaymachine.setOnClickListener(this);
        btnPlayHuman.setOnClickListener(this);
        btnNew.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        bntnewden.setOnClickListener(this);
        btnundoden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // case person vs person
            case R.id.btnPlayHuman2:
                // Two players: hides the mode panel, shows the row list, sets red first and board
                // 2, starts a game at AI level 3, opens the color dialog, then loads the banners.
                rlOption.setVisibility(View.INVISIBLE);
                lvSituaion.setVisibility(View.VISIBLE);
                Common.twoPlayer = true;
                Common.red_go_first = true;
                Common.board = 2;
                mChessboardView.setAILevel(3);
                mChessboardView.newGame();
                DialogSelectGotoFirst();
                loadBanner();
                break;
            // case person vs machine
            case R.id.btnPlayMachine2:
                // Against the machine: no game starts here; one starts only when a row is chosen
                // from the list.
                rlOption.setVisibility(View.INVISIBLE);
                lvSituaion.setVisibility(View.VISIBLE);
                Common.twoPlayer = false;
                Common.red_go_first = true;
                Common.board = 1;
                loadBanner();
                break;
            // case btnnew currently
            case R.id.btnNew2:
                // stop both clocks before starting a new game
                if (mChessboardView.cdr != null) {
                    // Cancels each clock timer that exists and clears its text, so no countdown
                    // from the old game keeps running.
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                // Both branches restart the board with red first at AI level 5; only two-player
                // mode also shows the second pair and blue clock and reopens the color dialog.
                if (Common.twoPlayer) {
                    Common.twoPlayer = true;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newGame1();
                    isPlaying = true;
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    bntnewden.setVisibility(View.VISIBLE);
                    btnundoden.setVisibility(View.VISIBLE);
                    txttimeB.setVisibility(View.VISIBLE);
                    txttimeR.setVisibility(View.VISIBLE);
                    DialogSelectGotoFirst();
                } else {
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newGame1();
                    isPlaying = true;
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    txttimeR.setVisibility(View.VISIBLE);
                }
                break;
            // case btnnew den
            case R.id.btnNew2den:
                if (mChessboardView.cdr != null) {
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                // Must be set before DialogSelectGotoFirst runs, because that method reads the
                // flag to decide whether to draw its widgets rotated.
                Common.checknew = true;
                if (Common.twoPlayer) {
                    Common.twoPlayer = true;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newGame1();
                    isPlaying = true;
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    bntnewden.setVisibility(View.VISIBLE);
                    btnundoden.setVisibility(View.VISIBLE);
                    txttimeB.setVisibility(View.VISIBLE);
                    txttimeR.setVisibility(View.VISIBLE);
                    DialogSelectGotoFirst();
                } else {
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newGame1();
                    isPlaying = true;
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    txttimeR.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnundo2:
                // Both undo buttons call the board's newUndo the same way.
                mChessboardView.newUndo();
                break;
            case R.id.btnundo2den:
                mChessboardView.newUndo();
                break;

        }
    }

    /// mthod ddialog turn
    public void DialogSelectGotoFirst() {
        // Lets a player pick which color moves first; OK writes the choice into Common and
        // restarts the board with the clock views.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_red_black);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        final RadioButton rdRed = dialog.findViewById(R.id.SlRed);
        final RadioButton rdBlack = dialog.findViewById(R.id.SlBlack);
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/UVNQC.TTF");
        rdRed.setTypeface(font);
        rdBlack.setTypeface(font);
        // case here is touch btnnewden
        if (Common.checknew) {
            // Turns the OK button and both radio buttons 180 degrees, then clears the flag so the
            // next opening from the other new button is upright.
            btnOk.setRotation(180);
            rdBlack.setRotation(180);
            rdRed.setRotation(180);
            Common.checknew = false;
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither radio button is checked, red_go_first and the two color fields keep
                // their previous values.
                if (rdRed.isChecked()) {
                    Common.red_go_first = true;
                    // The player colors swap as a pair: red first gives USER1_COLOR 1 and
                    // USER2_COLOR 0, black first gives the reverse.
                    Common.USER1_COLOR = 1;
                    Common.USER2_COLOR = 0;
                    Toast.makeText(SituattionActivity.this, getResources().getString(R.string.red_goto_first), Toast.LENGTH_SHORT).show();
                } else if (rdBlack.isChecked()) {
                    Common.red_go_first = false;
                    Common.USER1_COLOR = 0;
                    Common.USER2_COLOR = 1;
                    Toast.makeText(SituattionActivity.this, getResources().getString(R.string.black_goto_first), Toast.LENGTH_SHORT).show();
                }
                // set newgame Turn Time new for timeB and timeR
                mChessboardView.setAILevel(3);
                // The board restarts at AI level 3 here, even though the new-game buttons had just
                // set level 5 before opening this dialog.
                mChessboardView.newGame1();
                mChessboardView.setTimeB(txttimeB);
                mChessboardView.setTimeR(txttimeR);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Outside a game, back closes at once and saves. During a game, a confirmation is shown
        // first.
        if (isPlaying == false) {
            super.onBackPressed();
            savingStatus();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.war));
            builder.setMessage(getResources().getString(R.string.wartxt));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the flag and saves before finish, so progress is written even though
                    // the activity closes right away.
                    isPlaying = false;
                    savingStatus();
                    // if click to yes then close the activity
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed before the superclass call, and the state is saved at the
        // end.
        adView.destroy();
        adView1.destroy();
        super.onDestroy();
        savingStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Writes level, both counters and the date under the keys getStatus reads; commit writes
     * synchronously, so the data is on disk before the method returns.
     */
    public void savingStatus() {
        SharedPreferences pre = SituattionActivity.this.getSharedPreferences("my_data1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("level", Common.level);
        editor.putInt("unl", Common.dem_unlock);
        editor.putInt("wat", Common.dem_watch);
        editor.putString("date", Common.date);
        editor.commit();
    }

    public void getStatus() {
        SharedPreferences pre = SituattionActivity.this.getSharedPreferences("my_data1", Context.MODE_PRIVATE);
        // On first run, with no saved data, the level and both counters default to 0 and the date
        // falls back to a fixed string, which makes setNumber treat the day as new.
        Common.level = pre.getInt("level", 0);
        Common.dem_unlock = pre.getInt("unl", 0);
        Common.dem_watch = pre.getInt("wat", 0);
        Common.date = pre.getString("date", "2021-09-14");
    }
}
