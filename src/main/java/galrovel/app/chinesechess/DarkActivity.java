/*
 * Runs an upside-down Chinese chess screen: an option panel picks a mode, then the board, buttons
 * and timers are shown, shared flags in Common are set, an AI level is chosen and newUp starts a
 * game. Two-player mode opens a dialog to choose who moves first, and its OK button restarts the
 * board and attaches both timer labels. The two new-game buttons cancel the board's countdown
 * timers before restarting. Two banner ads are created in onCreate but sized and loaded only once
 * a mode is picked. Leaving mid-game needs confirmation, and pausing saves the game status.
 */
package galrovel.app.chinesechess;

import algorithm.AI;
import algorithm.ChessboardView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import helper.Common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * isPlaying is set by any mode or new-game click and read by onBackPressed to decide whether
 * leaving needs confirmation.
 */
public class DarkActivity extends Activity implements View.OnClickListener {

    RelativeLayout rlOption;
    private Button btnMachine, btnHuman, btnNew, btnUndo, btnnewden, btnundoden;
    ChessboardView mChessboardView;
    boolean isPlaying;
    AI mAi;
    private TextView txttimeR, txttimeB;
    String android_id;
    String deviceId;
    private FrameLayout adContainerView;
    private FrameLayout adContainerView1;
    private AdView adView;
    private AdView adView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark);
        // Views must be looked up before SetListener, which attaches this activity to the buttons
        // AddView found.
        AddView();
        SetListener();
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stores the uppercase hex MD5 of the secure Android ID, for example 32 characters from
        // the 16-byte digest.
        deviceId = md5(android_id).toUpperCase();
        getActionBar().setTitle(getResources().getString(R.string.ChessUpsideDown));
        //// BANNER
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });// Get the Google Mobile Ads SDK ready.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView1 = findViewById(R.id.ad_view_container1);
        // Both banners get their unit ID here but no size; loadBanner sets the size from the
        // display width before loading.
        adView = new AdView(DarkActivity.this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        adView1 = new AdView(DarkActivity.this);
        adView1.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView1.addView(adView1);
    }

    /**
     * Builds one request and loads it into both banners; called from the two mode buttons after
     * the board is shown.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView1.setAdSize(adSize);
        // In two-player mode the second banner is turned 180 degrees, matching the controls
        // rotated for the opposite player.
        if(Common.twoPlayer){
            adView1.setRotation(180);
        }
        adView.loadAd(adRequest);
        adView1.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner,
     * e.g. 1080 px at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    ////////////////////MD5/////////////////////
    public static String md5(String s) {
        MessageDigest digest;
        try {
            //Create MD5 Hash
            digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255 so the format prints two
                // digits, e.g. byte -1 becomes 255, written "ff".
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void AddView() {
        rlOption = this.findViewById(R.id.rlOption3);
        btnMachine = this.findViewById(R.id.btnPlayMachine3);
        btnHuman = this.findViewById(R.id.btnPlayHuman3);
        mChessboardView = findViewById(R.id.board3);
        btnNew = findViewById(R.id.btnNew3);
        btnUndo = findViewById(R.id.btnundo3);
        //Den
        btnnewden = findViewById(R.id.btnNew3den);
        btnundoden = findViewById(R.id.btnundo3den);
        txttimeB = findViewById(R.id.demgioB3);
        txttimeR = findViewById(R.id.demgioR3);
        // Only the two mode buttons get the asset font; the other buttons keep the layout's
        // typeface.
        btnMachine.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        btnHuman.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
    }

    private void SetListener() {
        btnHuman.setOnClickListener(this);
        btnMachine.setOnClickListener(this);
        btnNew.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnnewden.setOnClickListener(this);
        btnundoden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both undo buttons make the same board call; the second serves the player on the
            // opposite side.
            case R.id.btnundo3:
                mChessboardView.newUndo();
                break;
            case R.id.btnundo3den:
                mChessboardView.newUndo();
                break;
            // Same as btnNew3 below, but sets Common.checknew first so the next first-move dialog
            // is drawn rotated for the player across the board.
            case R.id.btnNew3den:
                // Stopping both countdown timers before newUp keeps an old game's timers from
                // running on and resets their labels to 00:00.
                if (mChessboardView.cdr != null) {
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                isPlaying = true;
                Common.checknew = true;
                // Two-player restarts ask again who moves first; against the machine red always
                // starts.
                if (Common.twoPlayer) {
                    Common.twoPlayer = true;
                    // This level is used for the immediate restart; in two-player mode the
                    // dialog's OK button then sets level 3 and restarts again.
                    mChessboardView.setAILevel(5);
                    mChessboardView.newUp();
                    DialogSelectGotoFirst();
                } else {
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newUp();
                }
                break;
            case R.id.btnNew3:
                if (mChessboardView.cdr != null) {
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                isPlaying = true;
                if (Common.twoPlayer) {
                    Common.twoPlayer = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newUp();
                    DialogSelectGotoFirst();
                } else {
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                    mChessboardView.setAILevel(5);
                    mChessboardView.newUp();
                }
                break;
            // Hides the option panel and shows both sets of buttons and both timers, since each
            // player uses a button set on their own side.
            case R.id.btnPlayHuman3:
                rlOption.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnnewden.setVisibility(View.VISIBLE);
                btnundoden.setVisibility(View.VISIBLE);
                txttimeB.setVisibility(View.VISIBLE);
                txttimeR.setVisibility(View.VISIBLE);
                isPlaying = true;
                Common.twoPlayer = true;
                // Common.board records the chosen mode: 2 for two players here, 1 for the machine
                // game below.
                Common.board = 2;
                mChessboardView.setAILevel(5);
                mChessboardView.newUp();
                DialogSelectGotoFirst();
                loadBanner();
                break;

            // Against the machine only one set of buttons and the red timer are shown, and the AI
            // plays at level 3.
            case R.id.btnPlayMachine3:
                rlOption.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                btnnewden.setVisibility(View.INVISIBLE);
                btnundoden.setVisibility(View.INVISIBLE);
                txttimeR.setVisibility(View.VISIBLE);
                isPlaying = true;
                Common.twoPlayer = false;
                Common.red_go_first = true;
                Common.board = 1;
                mChessboardView.setAILevel(3);
                mChessboardView.newUp();
                loadBanner();
                break;

            default:
                break;
        }
    }

    /**
     * Lets the players choose a first-moving colour, then restarts the game with that choice and
     * hands the timer labels to the board.
     */
    public void DialogSelectGotoFirst() {
        final Dialog dialog = new Dialog(DarkActivity.this);
        dialog.setContentView(R.layout.dialog_select_red_black);
        final Button btnOK = dialog.findViewById(R.id.btnOk);
        final RadioButton rdRed = dialog.findViewById(R.id.SlRed);
        final RadioButton rdBlack = dialog.findViewById(R.id.SlBlack);
        // checknew is cleared after rotating, so only a dialog opened right after btnNew3den is
        // turned 180 degrees.
        if (Common.checknew) {
            btnOK.setRotation(180);
            rdBlack.setRotation(180);
            rdRed.setRotation(180);
            Common.checknew = false;
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Red first gives USER1_COLOR 1 and USER2_COLOR 0; black first swaps them. If
                // neither radio is checked the previous colours and red_go_first stay as they
                // were.
                if (rdRed.isChecked()) {
                    Common.red_go_first = true;
                    Common.USER1_COLOR = 1;
                    Common.USER2_COLOR = 0;
                    Toast.makeText(DarkActivity.this,
                            getResources().getString(R.string.red_goto_first),
                            Toast.LENGTH_SHORT).show();
                } else if (rdBlack.isChecked()) {
                    Common.red_go_first = false;
                    Common.USER1_COLOR = 0;
                    Common.USER2_COLOR = 1;
                    Toast.makeText(DarkActivity.this,
                            getResources().getString(R.string.black_goto_first),
                            Toast.LENGTH_SHORT).show();
                }
                mChessboardView.setAILevel(3);
                mChessboardView.newUp();
                // The timer labels are given to the board only here, so they are attached only in
                // two-player mode.
                mChessboardView.setTimeB(txttimeB);
                mChessboardView.setTimeR(txttimeR);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause stores the game whenever the activity leaves the foreground, not only
        // when it is closed.
        mChessboardView.saveGameStatus();
    }

    @Override
    protected void onDestroy() {
        // The banners are released before the activity's own teardown.
        adView.destroy();
        adView1.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no game started the back key closes the screen at once; otherwise a Yes/No dialog
        // asks first.
        if (!isPlaying) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.war));
            builder.setMessage(getResources().getString(R.string.wartxt));
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing isPlaying before finish keeps the state consistent with a
                            // closed game.
                            isPlaying = false;
                            finish();
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

}
