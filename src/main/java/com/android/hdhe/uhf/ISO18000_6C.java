/*
 * Screen for single-tag operations on an ISO 18000-6C UHF module over a serial port: it reads,
 * writes, locks and kills on a chosen memory bank. onCreate opens port 13 at 115200 baud, powers
 * the module and wraps the port streams in a SendCommendManager, which every button handler then
 * uses. If the port cannot be opened, all five buttons are disabled, so no handler can reach the
 * unset manager. The two spinners store their positions in membank and lockType, which the read,
 * write and lock handlers pass on. onDestroy closes the streams, powers the module off and
 * releases the same port number.
 */
package com.android.hdhe.uhf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.hdhe.uhf.reader.SendCommendManager;
import com.android.hdhe.uhf.reader.SerialPort;
import com.android.hdhe.uhf.reader.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class ISO18000_6C extends Activity {

	private final String TAG = "ISO1800-6C";

	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private SendCommendManager cmdManager;
	private SerialPort mSerialPort;

	private Button buttonClear;
	private Button buttonRead;
	private Button buttonWrite;
	private Button buttonLock;
	private Button buttonKill;

	private EditText editReadData;
	private EditText editKillPassword;
	private EditText editLength;
	private EditText editAddr;
	private EditText editPassword;
	private EditText editWriteData;
	private Spinner spinnerMemBank;
	private ArrayAdapter<String> adatpterMemBank;
	private Spinner spinnerLockType;
	private ArrayAdapter<CharSequence> adapterLockType;

	/**
	 * Last start address and length parsed from the text fields; the handlers overwrite them on
	 * each click.
	 */
	private int addr;
	private int length;
	/**
	 * Spinner position 0 to 3, which follows the order of strMemBank below and is passed to the
	 * manager as the bank number.
	 */
	private int membank;// 选中的存储区
	/**
	 * Position chosen in the lock type spinner, sent unchanged to lock6C.
	 */
	private int lockType;

	/**
	 * The order here decides which index membank gets for each bank name.
	 */
	private final String[] strMemBank = { "RESERVE", "EPC", "TID", "USER" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iso1800_6c);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initView();
		listner();
		
		// A SecurityException or IOException leaves mSerialPort null, which the check below
		// handles.
		try {
			mSerialPort = new SerialPort(13, 115200, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		// Disabling every button here keeps the click handlers from calling methods on a
		// cmdManager that was never created.
		if(mSerialPort == null){
			Log.e(TAG, "serialport init fail");
			buttonRead.setEnabled(false);
			buttonWrite.setEnabled(false);
			buttonLock.setEnabled(false);
			buttonKill.setEnabled(false);
			buttonClear.setEnabled(false);
			return;
		}

		// The module is powered before the streams are taken, and the manager is built only after
		// the 150 ms pause below.
		mSerialPort.uhfPowerOn();
		mInputStream = mSerialPort.getInputStream();
		mOutputStream = mSerialPort.getOutputStream();

		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		cmdManager = new SendCommendManager(mInputStream, mOutputStream);
		
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		spinnerMemBank = (Spinner) findViewById(R.id.spinner_membank);
		editAddr = (EditText) findViewById(R.id.edittext_addr);
		editLength = (EditText) findViewById(R.id.edittext_length);
		editPassword = (EditText) findViewById(R.id.editTextPassword);
		buttonRead = (Button) findViewById(R.id.button_read);
		buttonWrite = (Button) findViewById(R.id.button_write);
		buttonClear = (Button) findViewById(R.id.buttonReadClear);
		buttonLock = (Button) findViewById(R.id.button_lock_6c);
		buttonKill = (Button) findViewById(R.id.button_kill_6c);
		editKillPassword = (EditText) findViewById(R.id.edit_kill_password);
		editWriteData = (EditText) findViewById(R.id.edittext_write);
		editReadData = (EditText) findViewById(R.id.linearLayout_readData);

		adatpterMemBank = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strMemBank);
		adatpterMemBank
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerLockType = (Spinner) findViewById(R.id.spinner_lock_type);
		adapterLockType = ArrayAdapter.createFromResource(this,
				R.array.arr_lockType, android.R.layout.simple_spinner_item);
		adapterLockType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLockType.setAdapter(adapterLockType);
		spinnerMemBank.setAdapter(adatpterMemBank);
	}

	/**
	 * 添加按键的点击事件
	 */
	private void listner() {

		buttonRead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAddr = editAddr.getText().toString().trim();
				String strLength = editLength.getText().toString().trim(); // 数据长度
				String passwordStr = editPassword.getText().toString().trim(); // 密码

				if (strAddr != null && strLength != null && !"".equals(strAddr)
						&& !"".equals(strLength)) {
					addr = Integer.parseInt(strAddr);
					length = Integer.parseInt(strLength);

					// A zero length is rejected before any command is sent to the module.
					if (length == 0) {
						Toast.makeText(getApplicationContext(), "数据长度不能为0",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The password text is converted from hex to bytes without the format check
					// the write handler applies.
					byte[] data = cmdManager.readFrom6C(membank, addr, length,
							Tools.HexString2Bytes(passwordStr));

					if (data != null) {
						// The returned bytes are shown as hex, and the last length*4 characters
						// are treated as the requested data, two bytes per unit of length; for
						// example, with length 2 and a 40-character string, the first 32
						// characters are printed as EPC and the last 8 as Data.
						String strData = Tools.Bytes2HexString(data, data.length);
						editReadData.append(" EPC:" + strData.substring(0, strData.length() - length * 4) + "\n");
						editReadData.append(" Data:" + strData.substring(strData.length() - length * 4, strData.length()) + "\n\n");
						Log.e(TAG, Tools.Bytes2HexString(data, (data.length)));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"读取数据失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"起始地址和数据长度不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonWrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAddr = editAddr.getText().toString().trim();
				if ("".equals(strAddr)) {
					Toast.makeText(getApplicationContext(), "起始地址不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				addr = Integer.parseInt(strAddr);
				Log.i(TAG, "button write");

				String writeData = editWriteData.getText().toString().trim();
				String strPassword = editPassword.getText().toString().trim();

				// The password must be exactly 8 hex digits, which converts to 4 bytes.
				if (strPassword == null || !checkPassword(strPassword)) {
					Toast.makeText(getApplicationContext(), "密码输入有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				byte[] password = Tools.HexString2Bytes(strPassword);

				if (writeData == null || "".equals(writeData)) {
					Toast.makeText(getApplicationContext(), "写入数据为空，请输入",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Rejects any character that is not a hex digit, so HexString2Bytes below only
				// receives hex text.
				if (!checkWriteData(writeData)) {
					Toast.makeText(getApplicationContext(), "写入的数据有误，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// An odd number of hex digits is padded on the right with a zero nibble; for
				// example, "ABC" becomes "ABC0", so it yields two full bytes.
				int writeDataLen = writeData.length();
				if (writeDataLen % 2 != 0) {
					writeData = writeData + "0";
				}

				byte[] dataBytes = Tools.HexString2Bytes(writeData);

				// Length is counted in bytes after padding; "ABC0" gives dataLen 2.
				int dataLen = writeData.length() / 2;
				boolean writeFlag = cmdManager.writeTo6C(password, membank,
						addr, dataLen, dataBytes);
				if (writeFlag) {
					Toast.makeText(getApplicationContext(), "写数据成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "写数据失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonLock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Log.e(TAG, "Lock membank");
				// The password text is converted as entered, and the current membank and lockType
				// positions choose the bank and lock mode.
				byte[] password = Tools.HexString2Bytes(editPassword.getText()
						.toString());

				cmdManager.lock6C(password, membank, lockType);
			}
		});

		buttonKill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the separate kill password field, not the access password used by read,
				// write and lock.
				byte[] password = Tools.HexString2Bytes(editKillPassword
						.getText().toString());
				cmdManager.kill6C(password);
			}
		});

		buttonClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cmdManager.getFirmware();
			}
		});

		spinnerMemBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long lg) {
				// Saving the position here lets the read, write and lock handlers use the bank
				// without querying the spinner.
				membank = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerLockType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lockType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * 验证用户写入的数据是否合法
	 */
	private boolean checkWriteData(String data) {
		// One or more hex digits in either case; Pattern.matches requires the whole string to
		// match.
		String reg = "[a-f0-9A-F]+";
		boolean flag = Pattern.matches(reg, data);
		return flag;
	}

	/**
	 * 验证密码是否合法
	 */
	private boolean checkPassword(String password) {
		// Exactly eight hex digits, the length the write handler demands for the access password.
		String reg = "[a-f0-9A-F]{8}";
		boolean flag = Pattern.matches(reg, password);
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Only runs cleanup when the port was opened, since the streams are assigned only after a
		// successful open.
		if (mSerialPort != null) {
			try {
				mInputStream.close();
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e(TAG, "onDestory****** close");
			mSerialPort.uhfPowerOff();
			// Closes port 13, the same number opened in onCreate.
			mSerialPort.close(13);
		}
		super.onDestroy();
	}

}
