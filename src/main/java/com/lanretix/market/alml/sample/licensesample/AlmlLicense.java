/*
 * Runs a license check through the ALMLClient library and keeps the outcome for the caller to
 * read. requestLicense binds the client and sends an asynchronous request. The answer arrives in
 * mALCallback, which records the result code, verifies the returned license through checkLicense
 * and decodePublicKey, and maps the status to a user message. The callback fills mResultCode,
 * mApassStatus, mUserMessage and mIsResponsed, and each step appends to mLog, so a caller polls
 * isResponsed before reading the getters.
 */
package com.lanretix.market.alml.sample.licensesample;

import android.content.Context;
import android.widget.Toast;

import com.lanretix.market.alml.lib.ALMLClient;
import com.lanretix.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * ALMLクライアントライブラリを使用し、ライセンス認証を行うクラス
 *
 */
public class AlmlLicense {
	// ライセンス検証に使う公開鍵(Base64)
	private final String PUBLIC_KEY_STR;

	//コンテキスト
	private Context mContext;

	/**
	 * Created once in the constructor and reused for every bind, request, cache clear and unbind.
	 */
	private ALMLClient mAlmlClient;
	/**
	 * Starts false and is set true only by the callback; nothing here resets it to false.
	 */
	private boolean mIsResponsed;
	private StringBuffer mLog;
	/**
	 * Starts as the code from the callback, but becomes ALML_APPLICATION_ERROR when license
	 * verification or the status lookup fails, so it holds the final verdict rather than the raw
	 * code.
	 */
	private int mResultCode;
	/**
	 * Set only when the result is success and the license verifies; otherwise it keeps its earlier
	 * value, zero on a new object.
	 */
	private int mApassStatus;

	private String mUserMessage;
	/**
	 * The package name, sent with the request and later appended to the create time to form the
	 * expected plaintext of the decrypted license.
	 */
	String mSeed;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param publicKey 公開鍵
	 */
	public AlmlLicense(Context context, String publicKey){
		mContext = context;
		PUBLIC_KEY_STR = publicKey;
		mLog = new StringBuffer();
		mIsResponsed = false;
		// This must be the same value that requestLicense sends, because checkLicense compares the
		// decrypted license to dataCreateTime followed by this seed.
		mSeed = context.getPackageName();
		mAlmlClient = new ALMLClient();
	}

	/**
	 * 結果システム状態の取得
	 * @return true:レスポンスあり false:レスポンスなし
	 */
	public boolean isResponsed(){
		return mIsResponsed;
	}

	/**
	 * 結果コードの取得
	 * @return 結果コード
	 */
	public int getResultCode(){
		return mResultCode;
	}

	/**
	 * ステータスの取得
	 * @return ステータスコード
	 */
	public int getApassStatus(){
		return mApassStatus;
	}

	/**
	 * ユーザメッセージの取得
	 * @return ユーザメッセージ
	 */
	public String getUserMessage(){
		return mUserMessage;
	}

	/**
	 * ログの取得
	 * @return ログ
	 */
	public String getLog(){
		return mLog.toString();
	}

	/**
	 * ログの追加
	 * @param msg ログに格納するメッセージ
	 */
	private void addLog(String msg){
		mLog.append("\n"+msg);
	}

	/**
	 * ALMLクライアントをバインドする
	 * @return true:バインド成功 false:バインド失敗
	 */
	private boolean bind() {
		boolean result = false;

		// ALMLクライアントのバインド処理
		int bindStatus = mAlmlClient.bind(mContext);

		// Only the success code returns true; every other status sets a user message and a log
		// line, and unlisted codes are logged with their number.
		if(bindStatus == ALMLClient.ALML_SUCCESS){
			addLog("bind SUCCESS");
			result = true;
		} else {
			switch (bindStatus) {
			case ALMLClient.ALML_MARKET_APP_NOTHING:
				mUserMessage = "au Marketアプリがインストールされていないか、無効になっています。アプリケーションを終了します。(ALB-1)";
				addLog("ALML_MARKET_APP_NOTHING("+ALMLClient.ALML_MARKET_APP_NOTHING+")");
				break;
			case ALMLClient.ALML_PERMISSION_ERROR:
				mUserMessage = "システムエラー(ALB-1)";
				addLog("ALML_PERMISSION_ERROR("+ALMLClient.ALML_PERMISSION_ERROR+")");
				break;
			case ALMLClient.ALML_APPLICATION_ERROR:
				mUserMessage = "システムエラー(ALB-1)";
				addLog("ALML_APPLICATION_ERROR("+ALMLClient.ALML_APPLICATION_ERROR+")");
				break;
			default:
				mUserMessage = "システムエラー(ALB-1)";
				addLog("unknown result("+bindStatus+")");
				break;
			}
		}
		return result;
	}

	/**
	 * ALMLクライアントをアンバインドする
	 */
	public void unbind(){
		// Public because requestLicense binds but leaves unbinding to the caller.
		mAlmlClient.unbind();
	}

	/**
	 * キャッシュのクリア
	 */
	public void clearCache(){
		// Runs bind, clear and unbind in that order; on bind failure, bind has already set
		// mUserMessage as well.
		if(bind()){
			mAlmlClient.clearCache(mContext);
			unbind();
			Toast.makeText(mContext, "キャッシュをクリアしました", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(mContext, "bind失敗", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ライセンス認証リクエストの発行
	 * @return true:発行完了 false:発行出来なかった
	 */
	public boolean requestLicense(){
		boolean result = false;

		// ALMLクライアントをバインドする
		if(bind()){
			// ライセンス認証リクエストの引数を設定し、リクエスト発行
			mAlmlClient.authorizeLicense(mContext.getPackageName(), mALCallback, mSeed);
			// true only means the request was sent; the verdict arrives later through mALCallback,
			// so callers wait for isResponsed before reading results.
			result = true;
		}
		return result;
	}

	/**
	 * ライセンス認証結果が返送されるコールバック
	 */
	private ALMLClient.IALMLClientCallback mALCallback = new ALMLClient.IALMLClientCallback() {

		/**
		 * @param resultCode 実行結果
		 * @param bsLicense Base64エンコードされたライセンス情報
		 * @param dataCreateTime 認証を行った日付と時刻を返す
		 * @param alResultMap 認証結果(key=apassStatus)を返す
		 */
		@Override
		public void onAuthorizeLicenseResult(int resultCode,
				String bsLicense, String dataCreateTime,
				Map<String, Object> alResultMap) {
			mResultCode = resultCode;

			// Set before the checks below, so it marks that a response arrived, not that it was
			// valid.
			mIsResponsed = true;

			// A non-success code skips license verification and is only translated into a message.
			if(mResultCode != ALMLClient.ALML_SUCCESS){
				mUserMessage = getErrorMsg(mResultCode);
			}
			else{
				addLog("ALML_SUCCESS("+mResultCode+")");

				// ライセンスチェック
				if(!checkLicense(bsLicense, dataCreateTime)){
					// ライセンス認証失敗
					addLog("license check:NG \n[decode error]");
					// A license that fails to verify is reported like any other application error,
					// with the same code and message.
					mResultCode = ALMLClient.ALML_APPLICATION_ERROR;
					mUserMessage = getErrorMsg(mResultCode);
				}
				else{
					// The map must hold an Integer under "apassStatus"; a missing entry yields
					// null, and unboxing it throws.
					mApassStatus = (Integer)alResultMap.get("apassStatus");

					// Only JOINED gives the success message; the two "not" statuses keep the
					// success code but give an exit message, while ERROR and unknown statuses also
					// downgrade the result code.
					switch (mApassStatus) {
					case ALMLClient.ALML_APASS_STATUS_JOINED:
						addLog("apassStatus: [ALML_APASS_STATUS_JOINED("+mApassStatus+")]");
						mUserMessage = "認証成功。auスマートパス会員です。";
						break;
					case ALMLClient.ALML_APASS_STATUS_NOT_APASS_APPLI:
						addLog("apassStatus: [ALML_APASS_STATUS_NOT_APASS_APPLI("+mApassStatus+")]");
						mUserMessage = "アプリケーションを終了します。(AL-0)";
						break;
					case ALMLClient.ALML_APASS_STATUS_NOT_JOINED:
						addLog("apassStatus: [ALML_APASS_STATUS_NOT_JOINED("+mApassStatus+")]");
						mUserMessage = "アプリケーションを終了します。(AL-0)";
						break;
					case ALMLClient.ALML_APASS_STATUS_ERROR:
						addLog("apassStatus: [ALML_APASS_STATUS_ERROR("+mApassStatus+")]");
						mResultCode = ALMLClient.ALML_APPLICATION_ERROR;
						mUserMessage = getErrorMsg(mResultCode);
						break;
					default:
						addLog("apassStatus: [unknown result("+mApassStatus+")]");
						mResultCode = ALMLClient.ALML_APPLICATION_ERROR;
						mUserMessage = getErrorMsg(mResultCode);
						break;
					}
				}
			}
		}
	};


	private static final int CACHE_SEC = 0;

	/**
	 * ライセンス情報を公開鍵で復号し、作成日時＋シードと一致するか検証する
	 * @param bsLicense Base64エンコードされたライセンス情報
	 * @param dataCreateTime 作成日時
	 * @return true:一致 false:不一致またはエラー
	 */
	private boolean checkLicense(String bsLicense, String dataCreateTime) {
		boolean result = false;

		if(bsLicense == null) {
		    addLog("license check:NG \n[license null]");
		    return false;
		}

		// 公開鍵をデコード
		PublicKey pubKey = decodePublicKey();
		// decodePublicKey returns null when the key cannot be parsed, which ends the check here.
		if(pubKey == null){
		    addLog("license check:NG \n[publickey decode error]");
		    return false;
		}

		// ライセンス情報をBase64でデコード
		byte[] licenseBytes = Base64.decode(bsLicense, Base64.NO_WRAP);

		Cipher cipher = null;
		try {
		    // Decrypting with the public key succeeds only for data encrypted with the matching
		    // private key, so a license made without that key normally fails here with a padding
		    // error.
		    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
		    addLog("license check:NG \n [cipher error (NoSuchAlgorithmException)]");
		    return false;
		} catch (NoSuchPaddingException e) {
		    addLog("license check:NG \n [cipher error (NoSuchPaddingException)]");
		    return false;
		}
		try {
		    cipher.init(Cipher.DECRYPT_MODE, pubKey);
		} catch (InvalidKeyException e) {
		    addLog("license check:NG \n [cipher error (InvalidKeyException)]");
		    return false;
		}

		byte[] decrypted = null;
		String plainStr = null;
		try {
		    // Each cipher failure is logged with its exception name and returns false, so no
		    // exception leaves this method.
		    decrypted = cipher.doFinal(licenseBytes);
		    plainStr = new String(decrypted);
		} catch (IllegalBlockSizeException e) {
		    addLog("license check:NG \n [cipher error (IllegalBlockSizeException)]");
		    return false;
		} catch (BadPaddingException e) {
		    addLog("license check:NG \n [cipher error (BadPaddingException)]");
		    return false;
		}

		addLog("  decoded license:[" + plainStr + "]");
		addLog("  createTime:[" + dataCreateTime + "]");
		// 復号したライセンスと作成日時＋シードを比較
		if (!plainStr.equals(dataCreateTime+mSeed)) {
		    addLog("license check:NG \n[not equal(" + plainStr + ")]");
		    result = false;
		} else {
		    addLog("license check:OK");
		    result = true;
		}

		return result;
	}

	/**
	 * 公開鍵のデコード
	 * @return PublicKey
	 */
	private PublicKey decodePublicKey() {
		PublicKey pubKey = null;
		// The key string must be Base64 of an X.509 SubjectPublicKeyInfo structure, which
		// X509EncodedKeySpec parses.
		byte[] key = Base64.decode(PUBLIC_KEY_STR, Base64.NO_WRAP);

		try {
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
			pubKey = keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeySpecException e) {
		}
		// Null when the RSA factory is unavailable or the key bytes do not parse, because both
		// exceptions are caught without rethrowing.
		return pubKey;
	}


	/**
	 * 結果コードからエラーメッセージを取得する
	 * @param errCd 結果コード
	 * @return エラーメッセージ
	 */
	private String getErrorMsg(int errCd){

		String msg = "";

		// Each branch logs the code's name as well as choosing the message, so calling this also
		// appends to the log.
		switch (errCd) {
		case ALMLClient.ALML_CONNECT_ERROR:
			addLog("ALML_CONNECT_ERROR("+errCd+")");
			msg = "ネットワークに接続できないため、auスマートパス会員認証に失敗しました。\n通信可能な状態で再度お試しください。(AL-1)";
			break;
		case ALMLClient.ALML_SERVER_ERROR:
			addLog("ALML_SERVER_ERROR("+errCd+")");
			// Some messages build their tag from the code itself, so the shown tag follows the
			// constant's numeric value.
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		case ALMLClient.ALML_SERVER_MAINTENANCE:
			addLog("ALML_SERVER_MAINTENANCE("+errCd+")");
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		case ALMLClient.ALML_AUTH_ERROR:
			addLog("ALML_AUTH_ERROR("+errCd+")");
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		case ALMLClient.ALML_UPDATING:
			addLog("ALML_UPDATING("+errCd+")");
			msg = "au Marketアプリが更新中のためauスマートパス会員認証に失敗しました。\nしばらくお待ちいただき再度お試しください。(AL-5)";
			break;
		case ALMLClient.ALML_NEED_VERSION_UP:
			addLog("ALML_NEED_VERSION_UP("+errCd+")");
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		case ALMLClient.ALML_ILLEGAL_ACCESS:
			addLog("ALML_ILLEGAL_ACCESS("+errCd+")");
			msg = "auスマートパス会員認証に失敗しました。\nしばらくお待ちいただき再度お試しください。(AL-7)";
			break;
		case ALMLClient.ALML_INPUT_ERROR:
			addLog("ALML_INPUT_ERROR("+errCd+")");
			msg = "アプリケーションが最新のバージョンかご確認ください。(AL-8)";
			break;
		case ALMLClient.ALML_CAPTCHA_ERROR:
			addLog("ALML_CAPTCHA_ERROR("+errCd+")");
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		case ALMLClient.ALML_APPLICATION_ERROR:
			addLog("ALML_APPLICATION_ERROR("+errCd+")");
			msg = "auスマートパス会員認証に失敗しました。\nしばらくお待ちいただき再度お試しください。(AL-99)";
			break;
		case ALMLClient.ALML_DISABLED_AUIDSETTING:
			addLog("ALML_DISABLED_AUIDSETTING("+errCd+")");
			msg = "au IDの認証に失敗しました。\nau ID設定アプリが有効かご確認ください。(AL-93)";
			break;
		case ALMLClient.ALML_MARKET_APP_DISCONNECT:
			addLog("ALML_MARKET_APP_DISCONNECT("+errCd+")");
			msg = "auスマートパス会員認証に失敗しました。\nしばらくお待ちいただき再度お試しください。(AL-98)";
			break;
		case ALMLClient.ALML_AUONE_TOKEN_NOT_SETUP:
			addLog("ALML_AUONE_TOKEN_NOT_SETUP("+errCd+")");
			msg = "アプリケーションを終了します。(AL" + errCd+ ")";
			break;
		default:
			addLog("unknown result("+errCd+")");
			// Unlisted codes still get a retry message, tagged with the raw code.
			msg = "auスマートパス会員認証に失敗しました。\nしばらくお待ちいただき再度お試しください。("+errCd+")";
			break;
		}
		return msg;
	}
}
