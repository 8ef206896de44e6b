/*
 * Keeps the game from starting until external-storage write permission is granted. onCreate picks
 * dialog texts from the system locale, then either launches SplashActivity at once or requests the
 * first missing permission. The permission result either starts the game, asks for the next
 * missing permission, or shows a dialog leading to the app's settings page or a retry. onRestart
 * rechecks when the user returns from settings. Init must fill the static permission list before
 * any check runs.
 */
package com.games.HZ.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.facebook.R;

import java.util.Locale;

public class AccessPermission extends Activity {
	public enum SLanguageType {
		Language_SimpleChinese, Language_OldChinese, Language_English, Language_Thai, 
		Language_Japanese, Language_Keroa, Language_Russan, Language_Idonesia, Language_Vietnam
	}
	/**
	 * Entries are matched case-insensitively against the locale's subtags, so "Hant" matches
	 * "hant".
	 */
	String[] mLanguage_ZH = {"CN", "Hans", "Hans-CN", "CHS" };
	String[] mLanguage_ZH_HANT = {"MO", "TW", "HK", "Hant", "Hant-CN", "CHT" };
	String[] mLanguage_EN = {"en"};
	String[] mLanguage_TH = {"th", "TH"};
	String[] mLanguage_JA = {"ja","JP"};
	String[] mLanguage_KO = {"ko","KR"};
	String[] mLanguage_RU = {"ru","RU"};
	String[] mLanguage_ID = {"id","ID"};
	String[] mLanguage_VI = {"vi","VN"};               
/**
 * Static, so it holds the array from the latest Init; CheckSelfPermission reads it and returns an
 * index into it.
 */
public static String[] mPermissions;
	
	String des = null;
	String retry = null;
	String setting = null; 
	
	/**
	 * The request is only handled in onRequestPermissionsResult when the callback carries this
	 * same code.
	 */
	public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	public String PermissionsDes = null;
	public String PermissionsSetting = null;
	public String PermissionsRetry = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Init must run first, because CheckSelfPermission reads the static mPermissions array
		// that it fills.
		Init();
		
		SLanguageType type = GetLanguage(GetCurSystemLanguage());
		switch(type)
	    {
	    case Language_SimpleChinese:
	    	des = "为了保证您正常游戏和账号安全，您需要同意授予游戏存储权限。";
	    	retry = "重试";
	    	setting = "设置";
	    	break;	    
    	case Language_OldChinese:
    		des = "為了保證您正常遊戲和賬號安全，您需要同意授予遊戲儲存權限。";
    		retry = "重試";
    		setting = "設定";
    		break;    		
		case Language_Thai:
			des = "เพื่อป้องกันข้อมูลผู้เล่นเกิดความเสียหาย กรุณาทำการอนุญาตเปิดพื้นที่เก็บข้อมูลที่การตั้งค่า";
			retry = "ลองใหม่";
			setting = "ตั้งค่า";
			break;
		case Language_Japanese:
			des = "リソースをダウンロードして、ゲームの進捗状況を確保するには、デバイス上の写真、メディア、ファイルにアクセスし、読み取り/書き込み許可が必要です。";
			retry = "もう一度";
			setting = "設置";
			break;
		case Language_Keroa:
			des = "리소스 다운로드 및 안전성을 위하여 외부 저장 공간의 권한이 필요합니다.";
			retry = "다시시도";
			setting = "설정";
			break;
		case Language_Idonesia:
			des = "Untuk keamanan akun dan akses ke game, aksi berikut ini harus dipenuhi: Storage.";
			retry = "Ulang";
			setting = "Setting";
			break;
		case Language_Vietnam:
			des = "Để đảm bảo an toàn về tài khoản game, bạn cần đồng ý với các điều khoản về quyền lưu trữ.";
			retry = "Thử lại";
			setting = "Cài đặt";
			break;
		// Russian shares the English texts through the default branch.
		case Language_Russan:
		default:
			des = "Read and write access to external storage is needed for downloading resources and securing game progress";
			retry = "Retry";
			setting = "Setting";
			break;
	    }
		
		// -1 means every permission in mPermissions is already granted.
		if(CheckSelfPermission() == -1)
		{
			StartGame();
		}else {
			// For one specific package, a single-button explanation dialog comes first, and the
			// request starts only after OK.
			if("com.drasano.senkan".equals(getPackageName()))
			{
				showMessageOKCancel(des, false, new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SetPermissionTest(des, setting, retry);						
						}
					}, null);
			}else
			{
				SetPermissionTest(des, setting, retry);
			}	
		}		
    }
	
	/**
	 * finish removes this screen, so going back from the splash does not return here.
	 */
	private void StartGame()
	{
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the settings page: the game starts if storage was granted there.
		if(CheckSelfPermission() == -1)
			StartGame();
	}
	
public String GetCurSystemLanguage() {
		Locale locale = this.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// A locale of Chinese in Taiwan gives "zh-TW"; an empty country gives "en-", which split
		// later reduces to ["en"].
		return String.format("%s-%s", language, country);
	}
	
	/**
	 * Maps "language-country" to a type; "zh-TW" splits into ["zh","TW"], "TW" is in
	 * mLanguage_ZH_HANT, so the result is Language_OldChinese. Unknown codes such as "fr-FR" fall
	 * through to Language_English.
	 */
	public SLanguageType GetLanguage(String langs) {
		SLanguageType ret = SLanguageType.Language_English;
		
		if (langs.equals("")) {
			return ret;
		}
		
		try {
			String[] list = langs.split("-");
			
			for (int i = 0; i < list.length; ++i) {
				switch(list[i].toLowerCase())
				{
				case "zh":
					// A bare "zh", or one whose subtag matches neither list, leaves the switch and
					// the loop goes on to the next part; "zh-SG" matches no case there and ends as
					// English.
					if (list.length > 1) {
						for (int n = 1; n < list.length; ++n) {
							for (String val : mLanguage_ZH) {
								if (val.toLowerCase().equals(list[n].toLowerCase())) {
									return SLanguageType.Language_SimpleChinese;
								}
							}

							for (String val : mLanguage_ZH_HANT) {
								if (val.toLowerCase().equals(list[n].toLowerCase())) {
									return SLanguageType.Language_OldChinese;
								}
							}
						}
					}
					
					break;
				// English returns at once without checking the country part.
				case "en":
					return SLanguageType.Language_English;
				case "th":
					return GetLanguageFlag(list, mLanguage_TH, SLanguageType.Language_Thai);
				case "ja":
					return GetLanguageFlag(list, mLanguage_JA, SLanguageType.Language_Japanese);
				case "ko":
					return GetLanguageFlag(list, mLanguage_KO, SLanguageType.Language_Keroa);
				case "ru":
					return GetLanguageFlag(list, mLanguage_RU, SLanguageType.Language_Russan);
				case "id":
					return GetLanguageFlag(list, mLanguage_ID, SLanguageType.Language_Idonesia);
				case "vi":
					return GetLanguageFlag(list, mLanguage_VI, SLanguageType.Language_Vietnam);
				}
			}
		} catch (Exception ex) {
			return SLanguageType.Language_English;
		}
		return ret;
	}
	
	/**
	 * Returns type when any part of tar equals any entry of src, otherwise Language_SimpleChinese.
	 * From GetLanguage, the token that chose the case is itself in src, so it always matches and
	 * type is returned.
	 */
	private SLanguageType GetLanguageFlag(String[] tar, String[] src, SLanguageType type)
	{
		SLanguageType ret = SLanguageType.Language_SimpleChinese;
		for (String val : tar) {
			for (String comp : src) {
				if (val.toLowerCase().equals(comp.toLowerCase())) {
					ret = type;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * The texts are stored in fields because the denial dialogs in onRequestPermissionsResult use
	 * them later as message and button labels.
	 */
	public void SetPermissionTest(String des, String setting, String retry)
	{
		PermissionsDes = des;
		PermissionsSetting = setting;
		PermissionsRetry = retry;
		
		int permissionsIndex = CheckSelfPermission();
		if(permissionsIndex > -1)
			requestPermission(new String[]{mPermissions[permissionsIndex]});
	}
	
	public void requestPermission(String[] permissions)
	{
	    // Below Android M nothing is requested, and no result callback follows.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0)
		{
			ActivityCompat.requestPermissions(this,permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		}	
	}
	
	public void Init()
	{
		mPermissions = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}
	
	/**
	 * Returns the index of the first permission not yet granted, or -1 when all are granted; only
	 * one permission is asked for at a time.
	 */
	public int CheckSelfPermission()
	{
		int PermissionState = -1;
		for(int i = 0; i < mPermissions.length;i++)
		{
			int permissionTest = ContextCompat.checkSelfPermission(this, mPermissions[i]);
			if (permissionTest != PackageManager.PERMISSION_GRANTED) 
			{
				PermissionState = i;
				break;
			}
		}
		return PermissionState;
	}
	
	@Override  
    public void onRequestPermissionsResult(int requestCode,  
            String permissions[], int[] grantResults) {  
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
			// Received permission result for Storage permission.
			for(int i = 0; i < grantResults.length;i++)
			{
				// The first denied entry decides the dialog, and the return below skips checking
				// any others.
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					// True when the user denied but may still be asked, giving Settings and Retry
					// buttons; false, as after a permanent denial, gives only OK, which opens
					// settings.
					boolean show = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					showMessageOKCancel(
							PermissionsDes,
							show,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Open this app's system settings page
									Uri uri = Uri.parse("package:" + getPackageName());
									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
									startActivity(intent);
								}
							},new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									int permissionsIndex = CheckSelfPermission();
									if(permissionsIndex > -1) requestPermission(new String[]{mPermissions[permissionsIndex]});
								}
							}
                        );
					return;
				}
			}
			
			// Every result in this batch was granted, so a recheck either asks for the next
			// missing permission or starts the game.
			int permissionsIndex = CheckSelfPermission();
			if(permissionsIndex > -1) 
			{
				requestPermission(new String[]{mPermissions[permissionsIndex]});
			}else
			{
				StartGame();
			}
		}
		break;
		default: {
			// Other request codes go to the default handling.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		break;
		}
    }
	
	@SuppressLint("NewApi")
	private void showMessageOKCancel(String message, boolean show,DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// The two-button form labels its buttons with PermissionsSetting and PermissionsRetry, so
		// SetPermissionTest must have set them first; the one-button form used from onCreate needs
		// neither.
		if(show)
		{
			new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setMessage(message)
			.setPositiveButton(PermissionsSetting, okListener)
			.setNegativeButton(PermissionsRetry, cancelListener).setCancelable(false).create().show();
		}else
		{
			// setCancelable(false) means the only way out is the button, which keeps the user in
			// the permission flow.
			new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setMessage(message).setCancelable(false).setPositiveButton(
					"OK", okListener).create().show();
		}
	}
}
