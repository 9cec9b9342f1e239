/*
 * Runs a Chinese chess screen that first offers a choice between playing the machine and playing
 * another person on the same device, then hands play to a ChessboardView. onClick works as a small
 * state machine over the option panel, the level panel and the board. It writes mode flags into
 * static fields of Common, which the side-choice dialog reads and changes. Two banner ad views are
 * created in onCreate, but they are sized and loaded only through loadBanner once a mode is
 * chosen. The game status is saved on every pause, and pressing Back during play asks for
 * confirmation before the activity finishes.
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
import android.widget.GridView;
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
import java.util.Timer;

@SuppressWarnings("deprecation")
public class ChessActiviy extends Activity implements View.OnClickListener {
    /**
     * Every mode, level and new-game button sets this to true, and only confirming the exit dialog
     * clears it, so it decides whether Back leaves at once or asks first.
     */
    boolean isPlaying;
    private GridView gr1, gr2;
    ChessboardView mChessboardView;
    private RelativeLayout rlOption, rlLevel, main;

    AI mAi;
    Button btnMachine, btnHuman, btnEasy, btnMedium, btnHard;

    private Button btnUndo, btnNew, btnUndoden, btnnewden;
    private TextView txttimeR, txttimeB;
    String android_id;
    String deviceId;
    private Timer timer;
    private int minute, second;
    /**
     * These hold the two banners: adView is placed in the first container and adView1 in the
     * second.
     */
    private FrameLayout adContainerView,adContainerView1;
    private AdView adView,adView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_chess);
        mAi = new AI();
        AddView();
        SetListener();
        android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The secure Android ID is hashed with md5 below and upper-cased, so deviceId is a hex
        // string with letters A to F.
        deviceId = md5(android_id).toUpperCase();
        // ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView1 = findViewById(R.id.ad_view_container1);

        // Each view gets its unit id here but no size, so no ad is requested until loadBanner sets
        // the size and calls loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        adContainerView.addView(adView);

        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.banner_ad_unit_id));

        adContainerView1.addView(adView1);
    }
    /**
     * One request and one adaptive size are shared by both banners. The size is set before loadAd
     * because an AdView needs a size before it can load. The banner is reloaded from the machine
     * button, the human button and the two-player branch of the second new-game button.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        adView1.setAdSize(adSize);
        // In two-player mode the second banner is turned 180 degrees. Otherwise its rotation is
        // not touched here.
        if (Common.twoPlayer)
            adView1.setRotation(180);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView1.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner size as wide as the screen in density-independent
     * pixels, for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width is converted from pixels to dp and truncated, e.g. 1080 px at density 2.75
        // gives 392.7, which the cast makes 392.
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

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. The
     * 16-byte digest becomes 32 characters, two per byte.
     */
    public static String md5(String st) {
        MessageDigest messageDigest;
        byte[] digest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(st.getBytes());
            digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // The mask turns a signed byte into 0 to 255. For example, byte -1 becomes 255 and
                // prints "ff", and byte 10 gets a leading '0' and prints "0a".
                int value = 0xFF & digest[i];
                // keep two hex digits per byte
                if (value < 0x10)
                    hexString.append('0');
                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Binds the layout views to fields and sets the asset font on the five menu buttons. It must
     * run before SetListener, which registers listeners on these references.
     */
    private void AddView() {
        rlOption = findViewById(R.id.rlOption1);
        rlLevel = findViewById(R.id.rlLevel1);
        mChessboardView = findViewById(R.id.board1);
        btnMachine = findViewById(R.id.btnPlayMachine1);
        btnHuman = findViewById(R.id.btnPlayHuman1);
        btnEasy = findViewById(R.id.btnEasy1);
        btnMedium = findViewById(R.id.btnMedium1);
        btnHard = findViewById(R.id.btnHard1);
        btnUndo = findViewById(R.id.btnundo);
        btnNew = findViewById(R.id.btnNew1);
        btnUndoden = findViewById(R.id.btnundoden);
        btnnewden = findViewById(R.id.btnNew1den);
        main = findViewById(R.id.main1);
        txttimeR = findViewById(R.id.demgioR);
        txttimeB = findViewById(R.id.demgioB);

        gr1 = findViewById(R.id.quan1);
        gr2 = findViewById(R.id.quan2);
        btnMachine.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        btnHuman.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        btnEasy.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        btnMedium.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        btnHard.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        getActionBar().setTitle(getResources().getString(R.string.app_name));

    }

    /**
     * The activity itself is the single listener for all nine buttons, and onClick tells them
     * apart by view id.
     */
    private void SetListener() {
        btnMachine.setOnClickListener(this);
        btnHuman.setOnClickListener(this);
        btnEasy.setOnClickListener(this);
        btnMedium.setOnClickListener(this);
        btnHard.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnNew.setOnClickListener(this);
        btnnewden.setOnClickListener(this);
        btnUndoden.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)

    {
        switch (view.getId()) {
            // Choosing the machine hides the board and shows the level panel, with only the red
            // timer visible. Red is set to move first, and the banner loads now because the level
            // buttons do not load it.
            case R.id.btnPlayMachine1:
                rlOption.setVisibility(View.INVISIBLE);
                rlLevel.setVisibility(View.VISIBLE);
                mChessboardView.setVisibility(View.INVISIBLE);
                btnNew.setVisibility(View.INVISIBLE);
                btnUndo.setVisibility(View.INVISIBLE);
                btnnewden.setVisibility(View.INVISIBLE);
                btnUndoden.setVisibility(View.INVISIBLE);
                txttimeB.setVisibility(View.INVISIBLE);
                txttimeR.setVisibility(View.VISIBLE);
                isPlaying = true;
                Common.twoPlayer = false;
                Common.red_go_first = true;
                // load ads
                Common.board = 1;
                loadBanner();
                break;
            // The three level buttons differ only in the AI level they pass (4, 5 or 6). Each
            // starts a new game and then hands both timer views to the board.
            case R.id.btnEasy1:
                rlOption.setVisibility(View.INVISIBLE);
                rlLevel.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                isPlaying = true;
                mChessboardView.setAILevel(4);
                mChessboardView.newGame();
                mChessboardView.setTimeB(txttimeB);
                mChessboardView.setTimeR(txttimeR);

                break;
            case R.id.btnMedium1:
                rlOption.setVisibility(View.INVISIBLE);
                rlLevel.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                isPlaying = true;
                mChessboardView.setAILevel(5);
                mChessboardView.newGame();
                mChessboardView.setTimeB(txttimeB);
                mChessboardView.setTimeR(txttimeR);
                break;
            case R.id.btnHard1:
                rlOption.setVisibility(View.INVISIBLE);
                rlLevel.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                isPlaying = true;
                mChessboardView.setAILevel(6);
                mChessboardView.newGame();
                mChessboardView.setTimeB(txttimeB);
                mChessboardView.setTimeR(txttimeR);
                break;

            // Both undo buttons make the same call on the board.
            case R.id.btnundo:
                mChessboardView.newUndo();
                break;
            case R.id.btnundoden:
                mChessboardView.newUndo();
                break;
            // Two-player mode shows both sets of buttons and both timers and marks the mode in
            // Common. It starts a game at AI level 3 and then asks who moves first. The dialog's
            // OK starts the game again after the colors are stored.
            case R.id.btnPlayHuman1:
                rlOption.setVisibility(View.INVISIBLE);
                rlLevel.setVisibility(View.INVISIBLE);
                mChessboardView.setVisibility(View.VISIBLE);
                btnNew.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.VISIBLE);
                btnnewden.setVisibility(View.VISIBLE);
                btnUndoden.setVisibility(View.VISIBLE);
                txttimeB.setVisibility(View.VISIBLE);
                txttimeR.setVisibility(View.VISIBLE);
                isPlaying = true;
                Common.twoPlayer = true;
                Common.board = 2;
                mChessboardView.setAILevel(3);
                mChessboardView.newGame();
                DialogSelectGotoFirst();
                //load ads
                loadBanner();
                break;
            // The board's cdr and cdb are null until they have been created, so each is cancelled
            // and its display reset to "00:00" only when present. In two-player mode the game
            // restarts and the side dialog reopens. Otherwise play returns to the level panel.
            case R.id.btnNew1:
                if (mChessboardView.cdr != null) {
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                if (Common.twoPlayer) {
                    rlOption.setVisibility(View.INVISIBLE);
                    rlLevel.setVisibility(View.INVISIBLE);
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    Common.twoPlayer = true;
                    mChessboardView.newGame();
                    DialogSelectGotoFirst();
                } else {
                    rlOption.setVisibility(View.INVISIBLE);
                    rlLevel.setVisibility(View.VISIBLE);
                    mChessboardView.setVisibility(View.INVISIBLE);
                    btnNew.setVisibility(View.INVISIBLE);
                    btnUndo.setVisibility(View.INVISIBLE);
                    isPlaying = true;
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                }
                break;
            // This works like the first new-game button, but in two-player mode it also marks the
            // dialog to be rotated and reloads both banners.
            case R.id.btnNew1den:
                if (mChessboardView.cdr != null) {
                    mChessboardView.cdr.cancel();
                    txttimeR.setText("00:00");
                }
                if (mChessboardView.cdb != null) {
                    mChessboardView.cdb.cancel();
                    txttimeB.setText("00:00");
                }
                if (Common.twoPlayer) {
                    rlOption.setVisibility(View.INVISIBLE);
                    rlLevel.setVisibility(View.INVISIBLE);
                    mChessboardView.setVisibility(View.VISIBLE);
                    btnNew.setVisibility(View.VISIBLE);
                    btnUndo.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    Common.twoPlayer = true;
                    mChessboardView.newGame();
                    // This must be set before DialogSelectGotoFirst, which reads it to rotate its
                    // controls and then clears it.
                    Common.checknew = true;
                    DialogSelectGotoFirst();
                    loadBanner();
                } else {
                    rlOption.setVisibility(View.INVISIBLE);
                    rlLevel.setVisibility(View.VISIBLE);
                    mChessboardView.setVisibility(View.INVISIBLE);
                    btnNew.setVisibility(View.INVISIBLE);
                    btnUndo.setVisibility(View.INVISIBLE);
                    isPlaying = true;
                    Common.twoPlayer = false;
                    Common.red_go_first = true;
                }
                break;
        }
    }

    /**
     * Shows a dialog with two radio buttons for which color moves first. If Common.checknew is
     * set, the OK button and both radio buttons are turned 180 degrees, and the flag is reset, so
     * only that one dialog is rotated.
     */
    public void DialogSelectGotoFirst() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_red_black);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        final RadioButton rdRed = dialog.findViewById(R.id.SlRed);
        final RadioButton rdBlack = dialog.findViewById(R.id.SlBlack);
        rdRed.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        rdBlack.setTypeface(Typeface.createFromAsset(getAssets(),
                "Font/UVNQC.TTF"));
        if (Common.checknew == true) {
            btnOk.setRotation(180);
            rdBlack.setRotation(180);
            rdRed.setRotation(180);
            Common.checknew = false;

        }

        btnOk.setOnClickListener(new View.OnClickListener() {

            // If neither radio button is checked, red_go_first and both user colors keep their
            // previous values, but the game still restarts and the timers are attached again.
            @Override
            public void onClick(View view) {
                // colors: 1 = red, 0 = black
                if (rdRed.isChecked()) {
                    Common.red_go_first = true;
                    Common.USER1_COLOR = 1;
                    Common.USER2_COLOR = 0;
                    Toast.makeText(ChessActiviy.this,
                            getResources().getString(R.string.red_goto_first),
                            Toast.LENGTH_SHORT).show();

                } else if (rdBlack.isChecked()) {
                    Common.red_go_first = false;
                    Common.USER1_COLOR = 0;
                    Common.USER2_COLOR = 1;
                    Toast.makeText(ChessActiviy.this,
                            getResources().getString(R.string.black_goto_first),
                            Toast.LENGTH_SHORT).show();
                }
                // The level is set and newGame is called again after the colors are stored, so the
                // board restarts with the chosen first mover. Only after that are the timer views
                // attached.
                mChessboardView.setAILevel(3);
                mChessboardView.newGame();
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
        // The board's status is saved every time the activity leaves the foreground, not only when
        // it exits.
        mChessboardView.saveGameStatus();

    }

    @Override
    protected void onDestroy() {
        // Both ad views are destroyed before the superclass call.
        adView.destroy();
        adView1.destroy();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // When no game has been started, Back behaves as usual. Otherwise a Yes/No dialog decides
        // whether to finish.
        if (isPlaying == false)
            super.onBackPressed();
        else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getResources().getString(R.string.war));
            dialog.setMessage(getResources().getString(R.string.wartxt));
            dialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is cleared before finishing so that a later Back press does
                            // not ask again.
                            isPlaying = false;
                            ChessActiviy.this.finish();
                        }
                    });
            dialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();

        }
    }


}
