/*
 * Exercises GoodiaPointsProvider through the app's ContentResolver under Robolectric. The test
 * encrypts points the same way GoodiaPointsCrypto decodes them, writes them with update, and reads
 * the single stored row back with query. Together the tests pin down three rules: the stored value
 * is the decrypted text, numbers are held between 0 and 9999, and other URIs and unencrypted
 * values change nothing.
 */
package com.ellemex.GoodiaPoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodiaPointsProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** Encodes points as another app sends them. */
	private static ContentValues encoded(String points) throws Exception {
		// MD5 gives 16 bytes, so this is an AES-128 key; update only accepts the value if the
		// provider derives its key from the same "ParkingCat" string.
		byte[] key = MessageDigest.getInstance("MD5").digest("ParkingCat".getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		ContentValues values = new ContentValues();
		values.put("value", Base64.getEncoder().encodeToString(cipher.doFinal(points.getBytes(StandardCharsets.UTF_8))));
		return values;
	}

	private String points() {
		// Passing null for every argument asks for all rows and columns; moveToFirst must run
		// before getString, and the count check shows the seeded row is the only one.
		try (Cursor c = resolver.query(GoodiaPointsProvider.CONTENT_URI, null, null, null, null)) {
			c.moveToFirst();
			assertEquals(1, c.getCount());
			assertEquals("goodiapoints", c.getString(c.getColumnIndex("key")));
			return c.getString(c.getColumnIndex("value"));
		}
	}

	@Test
	public void queryGivesThePointsAndUpdateStoresTheDecodedValue() throws Exception {
		assertEquals("0", points());
		assertEquals(1, resolver.update(GoodiaPointsProvider.CONTENT_URI, encoded("120"), null, null));
		assertEquals("120", points());
	}

	@Test
	public void pointsAreClampedAndOtherUrisAndPlainValuesAreRefused() throws Exception {
		resolver.update(GoodiaPointsProvider.CONTENT_URI, encoded("12000"), null, null);
		// 12000 is above the ceiling, so 9999 is stored; likewise -5 is stored as 0.
		assertEquals("9999", points());
		resolver.update(GoodiaPointsProvider.CONTENT_URI, encoded("-5"), null, null);
		assertEquals("0", points());

		Uri other = Uri.parse("content://com.ellemex.ParkingCat.GoodiaPoints.provider/other");
		assertNull(resolver.query(other, null, null, null, null));
		// An unknown path gives a null cursor and zero rows updated, even with a correctly
		// encrypted value.
		assertEquals(0, resolver.update(other, encoded("50"), null, null));

		ContentValues plain = new ContentValues();
		plain.put("value", "50");
		// An unencrypted "50" is not in the encoding GoodiaPointsCrypto reads, so update throws
		// NumberFormatException and the earlier 0 stays.
		assertThrows(NumberFormatException.class, () -> resolver.update(GoodiaPointsProvider.CONTENT_URI, plain, null, null));
		assertEquals("0", points());
	}
}
