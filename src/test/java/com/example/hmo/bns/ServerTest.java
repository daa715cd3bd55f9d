/*
 * Checks that a like sent for product 23 raises the like count in its fetched details by exactly
 * one, while its dislike count stays the same.
 */
package com.example.hmo.bns;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class ServerTest extends ShopTest {

    @Test
    public void aLikeChangesTheCountsTheDetailsReturn() throws Exception {
        final News before = DAO.getNewsDetails(23, RuntimeEnvironment.getApplication(), false, false);
        assertEquals("Wool Scarf", before.getTitle());

        DAO.nlikenews(1, 1, 23, RuntimeEnvironment.getApplication());
        // waitFor idles the main looper and retries every 50 ms for up to 10 s, so a like sent in
        // the background is still seen.
        waitFor(() -> DAO.getNewsDetails(23, RuntimeEnvironment.getApplication(), false, false).getNlikenews()
                == before.getNlikenews() + 1);
        assertEquals(before.getNdislikenews(), DAO.getNewsDetails(23, RuntimeEnvironment.getApplication(), false, false).getNdislikenews());
    }
}
