/*
 * Tests RxUtil.observableRetryWhen with a source that fails a set number of times, and also
 * StringUtil's version comparison and number parsing. The failing source is deferred, so every
 * subscription, including each resubscription made by a retry, increments the shared counter and
 * uses the new value to decide whether to fail.
 */
package com.zenvivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvivik.common.http.response.RetryInfo;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Fails on the first {@code failures} subscriptions, then emits the subscription number.
     */
    private static Observable<Integer> failing(AtomicInteger subscriptions, int failures, IOException error) {
        return Observable.defer(() -> {
            int n = subscriptions.incrementAndGet();
            // With failures = 2, subscriptions 1 and 2 fail and subscription 3 emits 3.
            return n <= failures ? Observable.error(error) : Observable.just(n);
        });
    }

    @Test
    public void retryWhenRetriesUpToTheCountThenPassesTheError() {
        // With this RetryInfo the test expects two retries at most.
        RetryInfo retryInfo = RetryInfo.custom(10, TimeUnit.MILLISECONDS, 2);
        IOException error = new IOException("offline");

        // Two failures: the second retry succeeds.
        AtomicInteger subscriptions = new AtomicInteger();
        assertEquals(3, (int) RxUtil.observableRetryWhen(failing(subscriptions, 2, error), retryInfo).blockingFirst());

        // Three failures: two retries, then the original error.
        AtomicInteger failedSubscriptions = new AtomicInteger();
        Throwable thrown = RxUtil.observableRetryWhen(failing(failedSubscriptions, 3, error), retryInfo)
                .ignoreElements().blockingGet();
        assertSame(error, thrown);
        // Three subscriptions means the first try plus two retries, and no fourth attempt.
        assertEquals(3, failedSubscriptions.get());

        // Each subscriber has its own count.
        AtomicInteger again = new AtomicInteger();
        Observable<Integer> shared = RxUtil.observableRetryWhen(failing(again, 2, error), retryInfo);
        assertEquals(3, (int) shared.blockingFirst());
        // The counter is already at 3, so this subscription gets n = 4, which is above the failure
        // limit, and it succeeds on its first try.
        assertEquals(4, (int) shared.blockingFirst());
    }

    @Test
    public void compareOrdersVersionsByTheirNumbers() {
        // Segments are compared as numbers: 10 > 9, so 1.10.0 ranks higher even though "1.9.9" is
        // larger as text.
        assertTrue(StringUtil.compare("1.10.0", "1.9.9") > 0);
        assertTrue(StringUtil.compare("V1.2.3", "V1.2.4") < 0);
        // A leading V and leading zeros are ignored, and a missing segment counts as zero.
        assertEquals(0, StringUtil.compare("V1.02", "1.2"));
        assertEquals(0, StringUtil.compare("1.0", "1"));
        assertTrue(StringUtil.compare("1.0.1", "1") > 0);
        // null ranks below a real version and equal to the empty string.
        assertTrue(StringUtil.compare("1.0", null) > 0);
        assertEquals(0, StringUtil.compare(null, ""));
        // Twenty-digit segments are outside the range of long, and they still compare correctly.
        assertTrue(StringUtil.compare("99999999999999999999.1", "99999999999999999998.9") > 0);
    }

    @Test
    public void numbersAreParsedFromStrings() {
        // All digits are joined together, so V1.0.12 gives 1012; a string with no digits, or null,
        // gives 0.
        assertEquals(1012L, StringUtil.getNumberFromString("V1.0.12"));
        assertEquals(0L, StringUtil.getNumberFromString("beta"));
        assertEquals(0L, StringUtil.getNumberFromString(null));
        assertEquals(42L, StringUtil.str2Long(" 42 "));
        // str2Long trims spaces, and it returns 0 instead of throwing for a decimal or an empty
        // string.
        assertEquals(0L, StringUtil.str2Long("4.2"));
        assertEquals(0L, StringUtil.str2Long(""));
    }
}
