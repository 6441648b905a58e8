package com.milevo.appguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;

class SignatureChecker
{

	static Handler mainHandler = new Handler( (Looper) D.ii1i( new XorStringDecoderThree().decodeString(), new Object[] {} ) );
	static String signatureHash = "";
	static boolean initialized = false;

	protected static void getExtraInfo(Context context)
	{

	}

	// high byte is XORed with the key, low byte with the matching byte of the mask
	public static String decodeXorA(String value)
	{
		char[] chars = new char[value.length()];
		int j = (int) D.lij();

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			chars[i] = (char) (((c ^ j) & 0x0000FF00) | (VV.IjI >> ((i * 8) % 32) ^ c & 0x000000FF) & 0x000000FF);
		}

		return new String(chars);
	}

	// high byte is XORed with the key, low byte with the matching byte of the mask
	public static String decodeXorB(String value)
	{
		char[] chars = new char[value.length()];
		int j = (int) D.jj1();

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			chars[i] = (char) (((c ^ j) & 0x0000FF00) | (VV.j11 >> ((i * 8) % 32) ^ c & 0x000000FF) & 0x000000FF);
		}

		return new String(chars);
	}

	// high byte is XORed with the key, low byte with the matching byte of the mask
	public static String decodeXorC(String value)
	{
		char[] chars = new char[value.length()];
		int j = (int) D.jj1();

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			chars[i] = (char) (((c ^ j) & 0x0000FF00) | (VV.ijI >> ((i * 8) % 32) ^ c & 0x000000FF) & 0x000000FF);
		}

		return new String(chars);
	}

	protected static boolean getInfo(Context context)
	{
		PackageManager packageManager = (PackageManager) D.ii1i(
				SignatureChecker.decodeXorB(""), new Object[] { context });

		PackageInfo packageInfo = null;
		try
		{
			// the reflective call can raise NameNotFoundException without declaring it
			if (false)
			{
				throw (PackageManager.NameNotFoundException) null;
			}

			packageInfo = (PackageInfo) D.ii1i( new PackageInfoProvider().decodeString(),
					new Object[] { packageManager, (String) D.ii1i( SignatureChecker.decodeXorA(""),
					new Object[] { context }), PackageManager.GET_SIGNATURES });
		}
		catch (PackageManager.NameNotFoundException e)
		{
			D.ilii(D.Ijj(235), new Object[] { e });
			return false;
		}

		signatureHash = new String( (char[]) D.ii1i( new SignatureHasher().decodeString(), new Object[] { packageInfo.signatures[0] }));
		return true;
	}

	protected static void timeCheck(String original, String hashed, long size, String name, int flags, String tag, String extra,
			Object context)
	{
		if (initialized)
		{
			try
			{
				ApplicationMain.I1l11IlijliIillii1();
			}
			catch (UnsatisfiedLinkError error)
			{

			}
		}
		else
		{
			initialized = true;
			if (!getInfo((Context) context))
			{
				signatureHash = SignatureChecker.decodeXorC("");
			}

			try
			{
				AppGuard.iIIiij1jIjI1ilIil1lIllj(original, hashed, size, name, flags, tag, extra,
						context, signatureHash);
			}
			catch (UnsatisfiedLinkError error)
			{

			}
		}
	}
}
