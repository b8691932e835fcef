/*
 * Tests the database controller without the web service: how updateMessages sets LAST_ID_MESSAGE
 * and drops old messages, and that updateCalendar works on a fresh controller.
 */
package br.eti.leonardotavares.woodsapp.database;

import static org.junit.Assert.assertEquals;

import br.eti.leonardotavares.woodsapp.dao.WoodsCalendar;
import br.eti.leonardotavares.woodsapp.dao.WoodsMessage;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WoodsAppDbControllerTest {

    @Test
    public void updateMessagesKeepsTheBatchsHighestIdAndDropsWeekOldMessages() {
        WoodsAppDbController db = ((MyApplication) RuntimeEnvironment.getApplication()).getDbController();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // The order is newest first, but the last id is the batch's highest, 5, either way.
        db.updateMessages(Arrays.asList(new WoodsMessage(5, now, "Nova", ""), new WoodsMessage(3, "2000-01-01 10:00:00", "Velha", "")));
        assertEquals("5", db.getConfig(WoodsAppDbController.LAST_ID_MESSAGE));
        // The two messages plus the blank entry that getMessages adds give 3.
        assertEquals(3, db.getMessages().size());

        db.updateMessages(Collections.<WoodsMessage>emptyList());
        // An empty batch stores 0, which MessageFetcher reads as nothing new to notify.
        assertEquals("0", db.getConfig(WoodsAppDbController.LAST_ID_MESSAGE));
        List<WoodsMessage> messages = db.getMessages();
        // The year-2000 message outlives the update that stored it and is dropped by this one.
        // "Nova" and the blank entry stay.
        assertEquals(Arrays.asList("Nova", ""), Arrays.asList(messages.get(0).getTitulo(), messages.get(1).getTitulo()));
        assertEquals(2, messages.size());
    }

    @Test
    public void updateCalendarStoresTheEventsWhenItOpensTheDatabase() {
        // A new controller, not the application's, so updateCalendar is the first call on a
        // database it has not yet opened.
        WoodsAppDbController db = new WoodsAppDbController(RuntimeEnvironment.getApplication());
        db.updateCalendar(Arrays.asList(new WoodsCalendar(1, "2026-12-19 22:00:00", "Show", "")));
        assertEquals("Show", db.getCalendar().get(0).getTitulo());
    }
}
