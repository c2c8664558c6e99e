/*
 * Lets the user pick a Swing scanner from bonded and discovered Bluetooth devices, and drives the
 * connection through the shared Swing_U singleton. onCreate registers one receiver for
 * found-device, bond-state, disconnect, discovery-finished and pairing-request broadcasts. On the
 * first launch, onStart either asks for Bluetooth to be enabled or reconnects to the saved
 * address, then fills the list from bonded devices. mDeviceList is the model shared by addDevice,
 * the adapter and the click listener, and mPairingAddress decides which device the pairing
 * callbacks answer. Bonding and PIN entry use reflection on BluetoothDevice.
 */
package com.sk.customize.uhfsdk64.Swing_U;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.customize.uhfsdk64.R;
import com.sk.util.DialogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class DeviceListActivity extends AppCompatActivity {
    private Set<BluetoothDevice> mBTpaired;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The list only receives devices whose upper-cased name starts with SWINGU, WAVE, SWINGH or
     * SWING. PairedListUpdate replaces this list object, so after that call the adapter must be
     * rebuilt rather than only notified.
     */
    private ArrayList<ClassScanner> mDeviceList = new ArrayList<ClassScanner>();
    private DeviceAdapter mDeviceAdapter ;
    private ListView DeviceListView ;


    String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
    // Name of the connected device
    private String mConnectedDeviceName = null;
    // Address of the scanner this activity is currently connecting to
    private String mPairingAddress = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The device is read before branching so the found, pairing and bond-state branches
            // can share it; the discovery-finished branch does not use it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // addDevice drops unnamed devices, names already listed and non-Swing names, so
                // the refresh that follows may show no change.
                addDevice(device, R.drawable.ic_action_new);
                runOnUiThread(updateListTable);// 位于activity中
            } else if (ACTION_PAIRING_REQUEST.equals(action)) {
                // Only requests for the scanner this screen is connecting to get a PIN; requests
                // from other devices are left to the system.
                if (isPairingTarget(device)) {
                    setBluetoothPairingPin(device);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (state == BluetoothDevice.BOND_BONDED) {
                    Log.i("dsm362", "BOND_BONDED");
                } else if (state == BluetoothDevice.BOND_BONDING) {
                    Log.i("dsm362", "BOND_BONDING");
                    // While the target device is bonding, createBond is invoked on it through
                    // reflection.
                    if (isPairingTarget(device)) {
                        pairDevice(device);
                    }
                } else if (state == BluetoothDevice.BOND_NONE) {
                    Log.i("dsm362", "BOND_NONE");
                } else if (state == BluetoothDevice.ERROR) {
                    Log.i("dsm362", "ERROR");
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {// 蓝牙断开
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索结束
                // The dialog is cancelled and then nulled, so a later discovery round does not
                // hold a stale reference.
                if ((discover_dialog != null)) {
                    discover_dialog.cancel();
                    discover_dialog = null;
                }
            }
        }
    };
    private ProgressDialog discover_dialog = null;
    private DialogUtil dialogUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        DeviceListView = (ListView)findViewById(R.id.lv_divice);
        DeviceListView.setOnItemClickListener(mDeviceClickListener);
        ((TextView) findViewById(R.id.title_bar_title)).setText("设备列表");
        ImageView imgBack = (ImageView) findViewById(R.id.title_bar_btn_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.this.finish();
            }
        });
        imgBack.setImageResource(R.drawable.btn_back);
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered once per action, and the single unregisterReceiver call in
        // onDestroy removes all of these registrations.
        registerReceiver(mReceiver, filter);
        // Register for broadcasts when the bond state changes
        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        // Register for broadcasts when a BTMachine has disconnected
        filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        filter = new IntentFilter(ACTION_PAIRING_REQUEST); // 设置蓝牙配对
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
    @Override
    public void onStart(){
        super.onStart();
        // isFirstStart lives in the singleton, so this block runs on the first start per process.
        // The flag is cleared even when Bluetooth still has to be enabled, because
        // onActivityResult finishes that path. A missing adapter returns early and leaves the flag
        // set.
        if(Swing_U.getInstance(this).isFirstStart){
            if(mBluetoothAdapter==null) return;
            if(!bluetoothIsEnable()){
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // onActivityResult matches request code 7001 and completes the list fill and
                // reconnect after the user answers.
                startActivityForResult(intent,7001);
            }else{
                if(Swing_U.getInstance(this).mLast_addr!=null){
                    BluetoothDevice scanner = mBluetoothAdapter.getRemoteDevice(Swing_U.getInstance(this).mLast_addr);
                    // mPairingAddress is set before connecting so that the receiver answers
                    // pairing-request and bonding broadcasts for this address.
                    mPairingAddress = scanner.getAddress();
                    Swing_U.getInstance(this).ConnectTo(scanner);
                    Swing_U.getInstance(this).setLastScanner(scanner);
                    Swing_U.getInstance(this).mSwing.swing_getAllInformation();
                    Swing_U.getInstance(this).mSwing.ReportLanguage();
                    Swing_U.getInstance(this).mSwing.ReportSession();
                }
                // Passing the saved address marks that bonded device with the save icon.
                PairedListUpdate(Swing_U.getInstance(this).mLast_addr);
            }
            Swing_U.getInstance(this).isFirstStart=false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 7001:
                // resultCode is not checked, so this branch runs whether or not the user turned
                // Bluetooth on.
                PairedListUpdate(Swing_U.getInstance(this).mLast_addr);
                if(Swing_U.getInstance(this).mLast_addr!=null){
                    BluetoothDevice scanner = mBluetoothAdapter.getRemoteDevice(Swing_U.getInstance(this).mLast_addr);
                    mPairingAddress = scanner.getAddress();
                    Swing_U.getInstance(this).ConnectTo(scanner);
                    Swing_U.getInstance(this).setLastScanner(scanner);
                }
                break;
        }
    }


    /**
     * Rebuilds mDeviceList from the bonded devices, marking last_addr with the save icon, and
     * installs a fresh adapter over it. It then starts the SwingAPI if its state is 0. The
     * activity finishes when the device has no Bluetooth adapter, and exceptions from the start
     * step are only logged.
     */
    public void PairedListUpdate(String last_addr){
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        mBTpaired = mBluetoothAdapter.getBondedDevices();
        // A new list object is created here, which is why a new DeviceAdapter is attached below
        // instead of notifying the old one.
        mDeviceList = new ArrayList<ClassScanner>();
        for (BluetoothDevice btd : mBTpaired)
        {
            int icon;
            // The match against the saved address is exact and case-sensitive, and a null
            // last_addr matches nothing.
            if(btd.getAddress().equals(last_addr)) icon =  R.drawable.ic_action_save;
            else icon = R.drawable.ic_action_bluetooth;
            addDevice(btd, icon);
        }
        mDeviceAdapter = new DeviceAdapter(this, mDeviceList);
        DeviceListView.setAdapter(mDeviceAdapter);
        try {
            if ((Swing_U.getInstance(this).mSwing != null)) {
                // state 0: not started yet
                if(Swing_U.getInstance(this).mSwing.getState()==0)Swing_U.getInstance(this).mSwing.start();
            }
        }catch (Exception e){
            Log.e("dsm362","MainActivity - onResume: "+e.getMessage());
        }
    }
    /**
     * Addresses are compared ignoring case. The method returns false while no connection has been
     * started or when the broadcast carried no device.
     */
    private boolean isPairingTarget(BluetoothDevice device) {
        return device != null && mPairingAddress != null
                && mPairingAddress.equalsIgnoreCase(device.getAddress());
    }
    public boolean bluetoothIsEnable(){
        boolean state = false;
        if (mBluetoothAdapter.isEnabled()) {
            state = true;
        }
        return state;
    }
    /**
     * Adds btd unless it has no name, an entry with the same name already exists, or its
     * upper-cased name matches no Swing prefix. Duplicates are detected by name, not by address.
     * Example: "SwingH-01" upper-cases to "SWINGH-01", fails the SWINGU and WAVE tests, and gets
     * the swing_h icon.
     */
    private void addDevice(BluetoothDevice btd , int type){
        if(btd.getName()==null) return;
        String name = btd.getName().toUpperCase();
        int index;
        for(index = 0;index<mDeviceList.size();){
            ClassScanner temp = mDeviceList.get(index);
            if(temp.getName().equals(btd.getName())) break;
            else index++;
        }
        // index equals the list size only when no existing entry matched.
        if(index!=mDeviceList.size()) return;
        // The test order matters: SWINGU and SWINGH must be checked before SWING, because SWING is
        // a prefix of both.
        if(name.startsWith("SWINGU")|name.startsWith("WAVE"))mDeviceList.add(new ClassScanner(R.drawable.swing_u, type, btd));
        else if(name.startsWith("SWINGH"))mDeviceList.add(new ClassScanner(R.drawable.swing_h, type, btd));
        else if(name.startsWith("SWING"))mDeviceList.add(new ClassScanner(R.drawable.swing, type, btd));
    }
    /**
     * Passes last_addr to every entry's setDisConnected and then refreshes on the UI thread, so
     * callers need not be on that thread.
     */
    public void setDisconnected(String last_addr){
        int i;
        for(i=0;i<mDeviceList.size();){
            ClassScanner temp = mDeviceList.get(i);
            temp.setDisConnected(last_addr);
            i++;
        }
        runOnUiThread(updateListTable);// 位于activity中
    }

    /**
     * Creates the adapter if discovery finds a device before PairedListUpdate has run. Otherwise
     * it only notifies, which works because addDevice mutates the same list the adapter holds.
     */
    public Runnable updateListTable = new Runnable() {
        @Override
        public void run() {
            if (mDeviceAdapter == null) {
                mDeviceAdapter = new DeviceAdapter(DeviceListActivity.this, mDeviceList);
                DeviceListView.setAdapter(mDeviceAdapter);
            } else {
                mDeviceAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Clicking a connected entry only stops the link. Otherwise any open link is stopped first,
     * mPairingAddress is set so the receiver answers this device's pairing broadcasts, and the
     * clicked device is connected.
     */
    private ListView.OnItemClickListener mDeviceClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Does nothing until Swing_U.initDevice has created the SwingAPI.
            if (Swing_U.getInstance(DeviceListActivity.this).mSwing == null) return;
            ClassScanner target = mDeviceList.get(position);
            if (target.getConnected()) {
                Toast.makeText(DeviceListActivity.this, "连接关闭", Toast.LENGTH_SHORT).show();
                Swing_U.getInstance(DeviceListActivity.this).mSwing.stop();
                return;
            }

            if (Swing_U.getInstance(DeviceListActivity.this).mSwing.isConnected()) {
                Swing_U.getInstance(DeviceListActivity.this).mSwing.stop();
                Toast.makeText(DeviceListActivity.this, "连接关闭", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DeviceListActivity.this, "已连接", Toast.LENGTH_SHORT).show();
            }

            mPairingAddress = target.getDevice().getAddress();
            Swing_U.getInstance(DeviceListActivity.this).mSwing.connect(target.getDevice());
        }
    };
    /**
     * Calls BluetoothDevice.createBond through reflection; any failure, including a missing
     * method, is logged and swallowed.
     */
    public void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond",
                    (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("dsm362-pairDevice", String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Answers a pairing request with the fixed PIN "1234" through setPin, then confirms it through
     * setPairingConfirmation, both by reflection. Confirmation is only attempted after setPin
     * succeeds, and each failure is printed and swallowed.
     */
    public void setBluetoothPairingPin(BluetoothDevice device) {
        String pin = "1234"; // PIN 设置
        byte[] pinBytes;
        pinBytes = pin.getBytes();
        try {
            Method m = device.getClass().getMethod("setPin", byte[].class);
            m.invoke(device, new Object[] { pinBytes });
            Log.d("dsm362", "Success to add the PIN.");
            try {
                device.getClass()
                        .getMethod("setPairingConfirmation", boolean.class)
                        .invoke(device, true);
                Log.d("dsm362", "Success to setPairingConfirmation.");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
