/*
 * Runs the app's single screen: a navigation drawer swaps module fragments into frame1, and
 * floating buttons pick a Wi-Fi, Bluetooth or USB link. Each link is started by a background
 * thread or scanner that reports back through the shared uiHandler. State is shared through public
 * static fields here and in AppState. onCreate must run first, since it builds the handler,
 * adapters, dialogs and cached strings that the click handlers use. The saved language is applied
 * before the layout is inflated, and exit and destroy reset the AppState flags.
 */
package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Posts UiUpdater(28), the same code the Wi-Fi and USB buttons post, and sets btMode. It then
     * builds the paired-device list, which waits for the adapter to switch on before the dialog
     * appears.
     */
    private void onBluetoothClick(View v) {
        pendingCommand = 28;
        uiHandler.post(new UiUpdater(28));
        AppState.btMode = true;
        showBondedDevicesDialog();
    }

    /**
     * Lists the USB devices attached right now and passes that map and uiHandler to
     * UsbDeviceScanner, which reports through the handler. The UsbManager is stored in the static
     * AppState field, so other classes reach the same instance.
     */
    private void onUsbClick(View v) {
        pendingCommand = 28;
        uiHandler.post(new UiUpdater(28));
        AppState.usbMode = true;
        AppState.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        usbDevices = AppState.usbManager.getDeviceList();
        // context is used rather than this, though both refer to the activity here.
        UsbDeviceScanner usbScanner = new UsbDeviceScanner(this.context, usbDevices, uiHandler);
        usbScanner.start();
    }

    /**
     * Refers to the activity itself; anonymous listeners and the database threads use it because
     * inside them this is the listener or the thread.
     */
    public Context context = this;

    /**
     * Assigned in onCreate from the SETTINGS_FILE preferences; the keys below name the entries
     * read there.
     */
    public static SharedPreferences preferences;
    public static String SETTINGS_FILE = "mysettings";
    public static String KEY_IP = "ip";
    public static String KEY_PORT = "port";
    public static String KEY_ADAPTIME = "adaptime";
    /**
     * Despite the DEFAULT_ prefix these are overwritten in onCreate with any stored value, so
     * afterwards they hold the current settings: for example, a saved port of 35001 replaces
     * 35000.
     */
    public static String DEFAULT_IP = "192.168.0.10";
    public static int DEFAULT_PORT = 35000;
    public static String DEFAULT_ADAPTIME = "10";

    /**
     * Rebuilt on every onClickPlus* call, so it holds the labels of whichever parameter dialog was
     * opened last; the three dialogs share this one array.
     */
    public static volatile String[] paramNames;
    /**
     * These four fields are set from the background threads started in onCreate.
     */
    public static DtcDatabaseHelper dtcDbHelper;
    public static DatabaseHelper pidDbHelper;
    public static SQLiteDatabase dtcDatabase;
    public static SQLiteDatabase pidDatabase;

    /**
     * Filled in onCreate after the saved language is applied, so they keep that language until the
     * activity is recreated.
     */
    public static String errorText;
    public static String okText;
    public static String ohmText;
    public static String voltText;

    /**
     * progressView is the inflated progress_bar layout used as the wait dialog's body; the
     * builders are kept static and configured once in onCreate.
     */
    public static View progressView;
    public static View dialogView;
    public static CircleProgressBar progressBar;
    public static AlertDialog.Builder waitDialogBuilder;
    public static AlertDialog.Builder badElmDialogBuilder;
    public static AlertDialog.Builder scanSpeedDialogBuilder;
    public static AlertDialog.Builder scanSpeedBtDialogBuilder;

    /**
     * Created per activity in onCreate; most connection data lives in static AppState fields
     * rather than in this instance.
     */
    public volatile AppState connectionState;
    /**
     * Each button stores the same code it posts to UiUpdater (27 for the main button, 28 for the
     * connect buttons), so the field matches the last command posted.
     */
    public static int pendingCommand;
    public static AlertDialog waitDialog;

    public static Toast toast;
    public static Handler uiHandler;
    public static ImageView toolbarImage;
    public static String language;

    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Set from the chosen dialog row to the address passed to BluetoothConnectThread.
     */
    public static String selectedDeviceAddress;
    /**
     * Filled by showBondedDevicesDialog with one "name\naddress" row per paired device.
     */
    public static ArrayAdapter<String> deviceListAdapter;
    public static Set<BluetoothDevice> bondedDevices;
    /**
     * Holds the map from the last USB scan; getDeviceList keys it by device name.
     */
    public HashMap<String, UsbDevice> usbDevices;

    public static Resources resources;
    public static Toolbar toolbar;
    public static FragmentManager fragmentManager;
    public static FloatingActionButton fabMain;
    public static FloatingActionButton fabWifi;
    public static FloatingActionButton fabBt;
    public static FloatingActionButton fabUsb;

    /**
     * Loaded in onCreate from the fab_open and fab_close animation resources.
     */
    public static Animation openAnimation;
    public static Animation closeAnimation;

    // Applies the chosen language ("ru" or "en") and saves it
    public void setLocale(String lang) {
        // An empty code returns before anything is saved or applied, so the system locale stays in
        // use; this is what happens on a first launch, when loadSavedLanguage finds nothing
        // stored.
        if(lang.equalsIgnoreCase("")) return;

        // Any code other than "en" gives ru_RU; for example "de" is saved as "de" but shows
        // Russian, while "en" gives the en/UK locale.
        Locale locale = new Locale("ru", "RU");
        if (lang.equals("en")) {
            locale = new Locale("en", "UK");
        }
        // Saved before it is applied, so the next onCreate finds the same code through
        // loadSavedLanguage.
        saveLanguage(lang);

        // The default Locale also drives the language check in onCreate, where getDisplayLanguage
        // is read after this call.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Reached from the Bluetooth button on the main thread; the adapter is cleared first so
     * repeated opens do not list the same device twice.
     */
    public void showBondedDevicesDialog() {
        deviceListAdapter.clear();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // enable bluetooth if needed and wait until it is on
        class BluetoothEnableThread extends Thread {
            /**
             * Receives the adapter fetched just above, so the thread checks and enables the same
             * one the list is read from.
             */
            BluetoothAdapter adapter;

            BluetoothEnableThread(BluetoothAdapter adapter) { this.adapter = adapter;}

            @Override
            public void run() {
                if (!adapter.isEnabled()) {
                    // Spins with no sleep until the adapter reports enabled, and only when enable()
                    // took the request: false means it cannot be turned on, and nothing is awaited.
                    if (adapter.enable()) while (!adapter.isEnabled()) {}
                }
            }
        }
        // The enable step runs on its own thread, but the join below makes the method continue
        // only after that thread has finished.
        Thread btStartThread = new BluetoothEnableThread(bluetoothAdapter);
        btStartThread.start();
        try {
            // The calling thread waits for the enable thread, so the bonded-device list below is
            // read only after the adapter is on, or at once when it cannot be turned on.
            btStartThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each paired device becomes one row, with its name and address on separate lines, in the
        // adapter shown by the dialog.
        bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            deviceListAdapter.add(device.getName() + "\n" + device.getAddress());
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(MainActivity.this);
        builderSingle.setTitle(R.string.choose_sparennoe_ustroystvo);
        builderSingle.setAdapter(deviceListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The newline is replaced by a space and the last 17 characters are taken, the
                // length of a colon-separated MAC address: "Car 00:11:22:33:44:55" yields
                // "00:11:22:33:44:55".
                String deviceDesc = deviceListAdapter.getItem(which).replaceAll("\n", " ");
                int deviceDescLength = deviceDesc.length();
                selectedDeviceAddress = deviceDesc.substring(deviceDescLength - 17, deviceDescLength);
                // The connection runs off the main thread and reports its result through
                // uiHandler.
                BluetoothConnectThread btConnectThread = new BluetoothConnectThread(selectedDeviceAddress, uiHandler, bluetoothAdapter);
                btConnectThread.start();
            }
        });
        builderSingle.create().show();
    }

    /**
     * The No button only dismisses the dialog; Yes clears the shared state, closes every open
     * channel and finishes the activity.
     */
    public void confirmExit() {
        AlertDialog confirmExitDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.vyiti_iz_prilozeniya_q)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The status texts and flags are cleared before the channels are closed.
                        AppState.keepRunning = false;
                        AppState.connected = false;
                        AppState.statusText = "";
                        AppState.detailText = "";
                        AppState.ecuText = "";
                        AppState.connectedFlag = false;

                        // The Wi-Fi socket is a static field of WifiConnectThread; each channel is
                        // closed in its own try, so one failure does not stop the others from
                        // closing.
                        Socket wifiSocket = WifiConnectThread.socket;
                        if (wifiSocket != null) {
                            try {
                                wifiSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (AppState.outputStream != null) {
                            try {
                                AppState.outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The USB serial port and the Bluetooth socket are closed when open.
                        if (AppState.serialPort != null) {
                            AppState.serialPort.close();
                        }
                        if (AppState.socket != null) {
                            try {
                                AppState.socket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // running is cleared last, after every channel has been handled, and then
                        // the activity finishes.
                        AppState.running = false;
                        MainActivity.super.finish();
                    }

                }).create();
        confirmExitDialog.show();
        // getButton returns a button only once the dialog has been shown, so the colours are set
        // after show().
        confirmExitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        confirmExitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorBlu500));
    }

    /**
     * The language is kept in "CommonPrefs", a separate file from SETTINGS_FILE, under this key.
     */
    private static String LANGUAGE = "Language";
    /**
     * Defaults to an empty string when nothing is stored, which setLocale treats as "keep the
     * system language".
     */
    public void loadSavedLanguage() {
        SharedPreferences settings = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String LangCode = settings.getString(LANGUAGE, "");
        setLocale(LangCode);
    }
    /**
     * commit() writes synchronously, so the code is on disk before onClickLanguage* restarts the
     * activity and reads it back.
     */
    public void saveLanguage(String LangCode) {
        SharedPreferences settings = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LANGUAGE, LangCode);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadSavedLanguage must run before setContentView so the layout and the strings cached
        // below come from the chosen locale.
        super.onCreate(savedInstanceState);
        loadSavedLanguage();
        setContentView(R.layout.activity_main);

        resources = getResources();
        connectionState = new AppState();
        uiHandler = new Handler();
        // getDisplayLanguage names the language in the default locale's own language, so after
        // setLocale("ru") this is "русский"; the onClickPlus* methods compare against that value
        // to pick a label column.
        language = Locale.getDefault().getDisplayLanguage();
        language = language.toLowerCase();

        // The database helpers are built on background threads, so dtcDbHelper, dtcDatabase,
        // pidDbHelper and pidDatabase stay null until these threads finish. Code reading them
        // right after onCreate may see null.
        Thread dtcDatabaseThread = new Thread() {
            // Both threads build their helpers with the activity context field.
            public void run() {
                dtcDbHelper = new DtcDatabaseHelper(context);
                dtcDbHelper.initDatabase();
                dtcDatabase = dtcDbHelper.openDatabase();
            }
        };
        dtcDatabaseThread.start();

        Thread pidDatabaseThread = new Thread() {
            public void run() {
                pidDbHelper = new DatabaseHelper(context);
                pidDbHelper.prepareDatabase();
                pidDatabase = pidDbHelper.openPidDatabase();
            }
        };
        pidDatabaseThread.start();

        // Read after the locale is applied, so they match the language of the UI.
        okText = getResources().getString(R.string.Ok);
        errorText = getResources().getString(R.string.Error);
        ohmText = getResources().getString(R.string.Ohm);
        voltText = getResources().getString(R.string.V);

        // Each stored value is read only when its key exists, so a missing entry keeps the
        // built-in default; the port is stored as an int, and the IP and adaptation time as
        // strings.
        preferences = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        preferences.edit();
        if(preferences.contains(KEY_PORT)) {
            DEFAULT_PORT = preferences.getInt(KEY_PORT, 0);
        }
        if(preferences.contains(KEY_IP)) {
            DEFAULT_IP = preferences.getString(KEY_IP, "");
        }
        if(preferences.contains(KEY_ADAPTIME)) {
            DEFAULT_ADAPTIME = preferences.getString(KEY_ADAPTIME, "");
        }

        // A single Toast is created with empty text and kept static for reuse.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The wait dialog ignores both the back key and outside taps, so it closes only when code
        // dismisses it.
        waitDialogBuilder = new AlertDialog.Builder(this);
        waitDialogBuilder.setTitle(getString(R.string.wait_please));
        progressView = getLayoutInflater().inflate(R.layout.progress_bar, null);
        waitDialogBuilder.setView(progressView);
        waitDialog = waitDialogBuilder.create();
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);

        // These three builders make message dialogs with a single Yes button that only dismisses
        // them.
        badElmDialogBuilder = new AlertDialog.Builder(this);
        badElmDialogBuilder.setMessage(R.string.BadElm327);
        badElmDialogBuilder.setView(dialogView);
        badElmDialogBuilder.setPositiveButton(android.R.string.yes, null);

        scanSpeedDialogBuilder = new AlertDialog.Builder(this);
        scanSpeedDialogBuilder.setMessage(R.string.Scorost_els27);
        scanSpeedDialogBuilder.setView(dialogView);
        scanSpeedDialogBuilder.setPositiveButton(android.R.string.yes, null);

        scanSpeedBtDialogBuilder = new AlertDialog.Builder(this);
        scanSpeedBtDialogBuilder.setMessage(R.string.Scorost_els27_BT);
        scanSpeedBtDialogBuilder.setView(dialogView);
        scanSpeedBtDialogBuilder.setPositiveButton(android.R.string.yes, null);

        // A single-choice row layout, so the paired-device dialog shows one selectable line per
        // device.
        deviceListAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        fragmentManager = getSupportFragmentManager();

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, which is where onCreateOptionsMenu places the menu
        // items.
        setSupportActionBar(toolbar);
        toolbarImage = findViewById(R.id.toolbarImage);

        // FloatingActionButton
        fabMain = findViewById(R.id.fab);
        fabWifi = findViewById(R.id.fab_wifi);
        fabBt = findViewById(R.id.fab_bt);
        fabUsb = findViewById(R.id.fab_usb);

        openAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        closeAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_close);

        // The main button only posts command 27; it changes no flags.
        fabMain.setOnClickListener(view -> {
            pendingCommand = 27;
            uiHandler.post(new UiUpdater(27));
        });

        // Clears all three mode flags and the connection flags before starting WifiConnectThread,
        // so no earlier Bluetooth or USB selection stays marked while the Wi-Fi attempt runs.
        fabWifi.setOnClickListener(view -> {
            pendingCommand = 28;
            uiHandler.post(new UiUpdater(28));
            AppState.btMode = false;
            AppState.usbMode = false;
            AppState.wifiMode = false;
            AppState.connectedFlag = false;
            AppState.connectingFlag = false;
            WifiConnectThread wifiConnectThread = new WifiConnectThread(uiHandler);
            wifiConnectThread.start();
        });

        // The Bluetooth and USB buttons hand the work to onBluetoothClick and onUsbClick.
        fabBt.setOnClickListener(view -> onBluetoothClick(view));

        fabUsb.setOnClickListener(view -> onUsbClick(view));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the layout; syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Between 1.14 and 1.3 the items use 10sp, and above 1.29 they use 8sp. The ranges
        // overlap, and the later call wins there: 1.2 gives 10sp, 1.295 gives 8sp and 1.4 gives
        // 8sp.
        double deviceTextScale = getResources().getConfiguration().fontScale;
        boolean scaledTextLarge = (deviceTextScale > 1.14) & (deviceTextScale < 1.3);
        if (scaledTextLarge)
            navigationView.setItemTextAppearance(R.style.NavigationViewStyle10sp);

        boolean scaledTextHuge = deviceTextScale > 1.29;
        if (scaledTextHuge)
            navigationView.setItemTextAppearance(R.style.NavigationViewStyle8sp);

        // Only USB detach events are received; the receiver is kept in AppState so onDestroy can
        // unregister it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        AppState.usbReceiver = new MyReceiver();
        registerReceiver(AppState.usbReceiver, intentFilter);
        // The splash fragment fills frame1 until a drawer item replaces it.
        homeFragment = new SplashFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame1, homeFragment);
        fragmentTransaction.commit();
    }

    /**
     * Each field holds the fragment last created for its drawer item; a new instance is made on
     * every selection rather than reused.
     */
    Fragment pcmFragment;
    Fragment hecFragment;
    Fragment bcmFragment;
    Fragment gemFragment;
    Fragment rcmFragment;
    Fragment tcmFragment;
    Fragment climateFragment;
    Fragment audioFragment;
    Fragment ddmFragment;
    Fragment pdmFragment;
    Fragment scannerFragment;
    Fragment homeFragment;
    FragmentTransaction fragmentTransaction;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each module item creates a fresh fragment and replaces frame1. Scanner is skipped while
        // AppState.scannerBusy is set, and exit goes to confirmExit. All paths close the drawer
        // and return true, so the item counts as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (item.getItemId() == R.id.nav_pcm) {
            pcmFragment = new PcmTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, pcmFragment);
        } else if (item.getItemId() == R.id.nav_hec) {
            hecFragment = new HecTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, hecFragment);
        } else if (item.getItemId() == R.id.nav_bcm) {
            bcmFragment = new HighCanTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, bcmFragment);
        } else if (item.getItemId() == R.id.nav_gem) {
            gemFragment = new GemTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, gemFragment);
        } else if (item.getItemId() == R.id.nav_rcm) {
            rcmFragment = new RcmTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, rcmFragment);
        } else if (item.getItemId() == R.id.nav_tcm) {
            tcmFragment = new TcmTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, tcmFragment);
        } else if (item.getItemId() == R.id.nav_climat) {
            climateFragment = new EatcTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, climateFragment);
        } else if (item.getItemId() == R.id.nav_audio) {
            audioFragment = new MediumCanTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, audioFragment);
        } else if (item.getItemId() == R.id.nav_ddm) {
            ddmFragment = new DdmTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, ddmFragment);
        } else if (item.getItemId() == R.id.nav_pdm) {
            pdmFragment = new PdmTabFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, pdmFragment);
        } else if (item.getItemId() == R.id.nav_scanner) {
            // While the scanner is busy the current screen is kept and only the drawer closes.
            if (AppState.scannerBusy) {
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
            scannerFragment = new ScannerFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, scannerFragment);
        } else {
            // Any other item id, exit included, creates no transaction, so this branch returns
            // before the shared commit below.
            if (item.getItemId() == R.id.exit) {
                confirmExit();
            }
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Reached only by the branches above that began a replace, so there is always a
        // transaction to commit.
        fragmentTransaction.commit();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back never falls through to the default behaviour: it closes an open drawer, or else
        // asks to confirm exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            confirmExit();
        }
    }

    @Override
    protected void onDestroy() {
        // The AppState fields are static and outlive this activity in the process, so every flag,
        // counter and text is reset. The streams are only set to null here; they are closed only
        // through confirmExit.
        super.onDestroy();
        AppState.running = false;
        AppState.readerActive = false;
        AppState.responseActive = false;
        AppState.scanActive = false;
        AppState.polling = false;
        AppState.logging = false;
        AppState.retrying = false;
        AppState.listening = false;
        AppState.scannerBusy = false;
        AppState.keepRunning = false;
        AppState.pingOk = false;
        AppState.sendEnabled = false;
        AppState.resultReady = false;

        AppState.serverSocket = null;
        AppState.inputStream = null;
        AppState.outputStream = null;
        AppState.byteCount = 0;
        AppState.firstRun = true;
        AppState.errorCount = 0;
        AppState.retryCount = 0;
        AppState.lastCommand = "";
        AppState.lastResponse = "";
        AppState.frameIndex = 0;
        AppState.timeoutCount = 0;
        AppState.statusText = "";
        AppState.connected = false;
        AppState.detailText = "";
        AppState.connectedFlag = false;
        AppState.connectingFlag = false;
        AppState.btMode = false;
        AppState.usbMode = false;
        AppState.wifiMode = false;
        AppState.scanning = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // with this context, so the call is wrapped and the error is only printed.
        try {
            if (AppState.usbReceiver != null)
                unregisterReceiver(AppState.usbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Invoked when selected menu item
    public void onClickAboutProg(MenuItem item) {
        // Shows the about layout in a dialog with no buttons, which is dismissed with back or an
        // outside tap.
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
        aboutDialog.setView(getLayoutInflater().inflate(R.layout.dialog, null));
        AlertDialog alertDialog = aboutDialog.create();
        alertDialog.show();
    }

    /**
     * Saves and applies Russian, then finishes and starts a new instance, so the layout and the
     * strings cached in onCreate reload in that language.
     */
    public void onClickLanguageRu(MenuItem item) {
        setLocale("ru");
        this.onStop();
        super.finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Same restart path as the Russian handler, with "en".
     */
    public void onClickLanguageEn(MenuItem item) {
        setLocale("en");
        this.onStop();
        super.finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    // Invoked when selected menu item
    public void onClickSettings(MenuItem item) {
        // Settings values are read back into the DEFAULT_* fields only in onCreate, so a change
        // here takes effect after the activity is next created.
        startActivity(new Intent(this, Settings.class));
    }

    /**
     * Static and allocated only once, sized to the table on the first call, so ticks persist
     * between openings and across activity restarts.
     */
    public static boolean[] checkedParams;
    public void onClickPlus(MenuItem item) {
        // Set flag read button not pressed yet
        AppState.scanning = false;
        // Reads the static scanButton of ScannerFragment, which must already be set before this
        // menu item is used.
        ScannerFragment.scanButton.setBackgroundResource(R.drawable.button_effect_blu);
        ScannerFragment.scanButton.setText(getResources().getText(R.string.Read));

        // Each label is column 2, or column 3 when the language is "русский", followed by column 0
        // in brackets: a row {"X", …, "Speed", "Скорость"} gives "Speed (X)" in English.
        paramNames = new String[DatabaseHelper.pidsTable.length];
        for (int i = 0; i < DatabaseHelper.pidsTable.length; i++) {
            if (!language.equals("русский")) paramNames[i] = DatabaseHelper.pidsTable[i][2] + " (" + DatabaseHelper.pidsTable[i][0] + ")";
            else paramNames[i] = DatabaseHelper.pidsTable[i][3] + " (" + DatabaseHelper.pidsTable[i][0] + ")";
        }

        // Array of choices
        if (checkedParams == null) {
            // Only the first call reaches this, so later openings reuse the same array and start
            // from the earlier ticks.
            checkedParams = new boolean[paramNames.length];
            for (int i = 0; i < paramNames.length; i++) {
                checkedParams[i] = false;
            }
        }

        AlertDialog commandDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.Vyberite_parametry)
                .setMultiChoiceItems(paramNames, checkedParams, new DialogInterface.OnMultiChoiceClickListener() {
                    // indexSelected contains the index of item (of which checkbox checked)
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        // Writes each tick back into the static array, so the next opening shows
                        // the same selection.
                        checkedParams[indexSelected] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.Dostupno_v_polnoi)
                                .setNegativeButton(android.R.string.no, null)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Confirming opens the market: URI with ACTION_VIEW; No
                                        // just closes the second dialog.
                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                        marketIntent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                                        startActivity(marketIntent);
                                    }
                                }).create();
                        dialog.show();
                    }
                }).create();
        commandDialog.show();
        // Only the No button is recoloured, after show() so that getButton returns it.
        commandDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public static boolean[] checkedAbsParams;
    /**
     * Same flow as onClickPlus but over pidsAbsTable, with its own static tick array, so each
     * table keeps its own selection while paramNames is shared.
     */
    public void onClickPlusAbs(MenuItem item) {
        // Set flag read button not pressed yet
        AppState.scanning = false;
        ScannerFragment.scanButton.setBackgroundResource(R.drawable.button_effect_blu);
        ScannerFragment.scanButton.setText(getResources().getText(R.string.Read));

        paramNames = new String[DatabaseHelper.pidsAbsTable.length];
        for (int i = 0; i < DatabaseHelper.pidsAbsTable.length; i++) {
            if (!language.equals("русский")) paramNames[i] = DatabaseHelper.pidsAbsTable[i][2] + " (" + DatabaseHelper.pidsAbsTable[i][0] + ")";
            else paramNames[i] = DatabaseHelper.pidsAbsTable[i][3] + " (" + DatabaseHelper.pidsAbsTable[i][0] + ")";
        }

        // Array of choices
        if (checkedAbsParams == null) {
            // Allocated on the first call only and sized to pidsAbsTable, so it keeps the ticks
            // across openings.
            checkedAbsParams = new boolean[paramNames.length];
            for (int i = 0; i < paramNames.length; i++) {
                checkedAbsParams[i] = false;
            }
        }

        AlertDialog commandDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Vyberite_parametry)
                .setMultiChoiceItems(paramNames, checkedAbsParams, new DialogInterface.OnMultiChoiceClickListener() {
                    // indexSelected contains the index of item (of which checkbox checked)
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        // Keeps checkedAbsParams in step with the checkboxes of this dialog only.
                        checkedAbsParams[indexSelected] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Leads to the same second dialog and market intent as in onClickPlus.
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.Dostupno_v_polnoi)
                                .setNegativeButton(android.R.string.no, null)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                        marketIntent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                                        startActivity(marketIntent);
                                    }
                                }).create();
                        dialog.show();
                    }
                }).create();
        commandDialog.show();
        commandDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public static boolean[] checkedPcmParams;
    /**
     * Same flow again over pidsPcmTable, keeping its ticks in checkedPcmParams.
     */
    public void onClickPlusPcm(MenuItem item) {
        // Set flag read button not pressed yet
        AppState.scanning = false;
        ScannerFragment.scanButton.setBackgroundResource(R.drawable.button_effect_blu);
        ScannerFragment.scanButton.setText(getResources().getText(R.string.Read));

        // Labels follow the same column rule as the other tables: column 2 or 3 by language, with
        // column 0 in brackets.
        paramNames = new String[DatabaseHelper.pidsPcmTable.length];
        for (int i = 0; i < DatabaseHelper.pidsPcmTable.length; i++) {
            if (!language.equals("русский")) paramNames[i] = DatabaseHelper.pidsPcmTable[i][2] + " (" + DatabaseHelper.pidsPcmTable[i][0] + ")";
            else paramNames[i] = DatabaseHelper.pidsPcmTable[i][3] + " (" + DatabaseHelper.pidsPcmTable[i][0] + ")";
        }

        // Array of choices
        if (checkedPcmParams == null) {
            // Sized from pidsPcmTable on the first call and reused afterwards, so earlier ticks
            // reappear.
            checkedPcmParams = new boolean[paramNames.length];
            for (int i = 0; i < paramNames.length; i++) {
                checkedPcmParams[i] = false;
            }
        }

        AlertDialog commandDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Vyberite_parametry)
                .setMultiChoiceItems(paramNames, checkedPcmParams, new DialogInterface.OnMultiChoiceClickListener() {
                    // indexSelected contains the index of item (of which checkbox checked)
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        // Writes each change into checkedPcmParams, which persists after the
                        // dialog closes.
                        checkedPcmParams[indexSelected] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.Dostupno_v_polnoi)
                                .setNegativeButton(android.R.string.no, null)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                        marketIntent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                                        startActivity(marketIntent);
                                    }
                                }).create();
                        dialog.show();
                    }
                }).create();
        commandDialog.show();
        // As in the other dialogs, only the No button is recoloured once the dialog is showing.
        commandDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }
}
