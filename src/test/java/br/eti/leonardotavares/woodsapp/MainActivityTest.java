package br.eti.leonardotavares.woodsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.activities.main.MainActivity;
import br.eti.leonardotavares.woodsapp.fragments.sobre.SobreDialog;
import br.eti.leonardotavares.woodsapp.webservice.WebServiceClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class MainActivityTest extends StandInTest {

    private ActivityController<MainActivity> main;

    /**
     * Only the cases that keep the controller set main. The thread case destroys its own activity.
     */
    @After
    public void destroyMain() {
        if (main != null)
            main.destroy();
    }

    @Test
    public void startOpensTheCardTabWithTheClientsCard() throws Exception {
        main = AppStart.start("guest-1", new Intent());
        // guest-1 holds card 1234 in the venue, and the card tab is the one shown at start.
        assertEquals("1234", text(R.id.numero_cartao));
    }

    @Test
    public void clientWithNoCardStillReachesMain() throws Exception {
        main = AppStart.start("guest-3", new Intent());
        // guest-3 has no card in the venue, yet the start chain still reaches MainActivity.
        assertEquals("", text(R.id.numero_cartao));
    }

    @Test
    public void failingInvoiceStillReachesMain() throws Exception {
        main = AppStart.start("guest-4", new Intent());
        assertEquals("9999", text(R.id.numero_cartao));
    }

    @Test
    public void requestThreadsEndAndThePollEndsWithMain() throws Exception {
        // The activity is destroyed at once, so the wait checks that destroy alone ends both the
        // request threads and the activity's poll. waitFor throws after its 400 tries if they keep
        // running.
        AppStart.start("guest-1", new Intent()).destroy();
        AppStart.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !running(WebServiceClient.class) && !running(MainActivity.class);
            }
        });
    }

    @Test
    public void calendarTabListsTheEvents() throws Exception {
        main = AppStart.start("guest-1", new Intent());
        click(R.id.calendar_button);
        // Four empty fields joined by spaces give "   ". This is a third, blank row that the
        // adapter yields after the two events.
        assertEquals(Arrays.asList("19/12 22:00 Noite do Rock Banda", "20/12 18:30 Happy Hour Chope até as 20h", "   "),
                rows(R.id.lista, R.id.dia, R.id.hora, R.id.titulo, R.id.conteudo));
    }

    @Test
    public void consumptionTabShowsTheOpenTabUntilThePollFails() throws Exception {
        main = AppStart.start("guest-1", new Intent());
        click(R.id.intake_button);
        // The message joins the number and holder of comanda 57, which belongs to card 1234.
        assertEquals("Comanda: 57\nAna", text(R.id.mensagem_cartao));
        // Values arrive as "18,00" and show with a dot. The TOTAL row adds the values as given,
        // 18.00 + 25.50 = 43.50, and its quantity is empty.
        assertEquals(Arrays.asList("Cerveja 2 18.00", "Batata 1 25.50", "TOTAL  43.50"),
                rows(R.id.lista_consumo, R.id.desc_prod, R.id.quant_prod, R.id.valor_prod));

        // what the web service calls back when the invoice poll fails
        main.get().onError();
        // Idling runs any work that onError left on the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.mensagem_cartao));
        assertEquals(0, rows(R.id.lista_consumo).size());
    }

    @Test
    public void cardWithNoOpenTabShowsAnEmptyConsumption() throws Exception {
        // guest-2 holds card 5678, which has no comanda in the venue.
        main = AppStart.start("guest-2", new Intent());
        assertEquals("5678", text(R.id.numero_cartao));
        click(R.id.intake_button);
        assertEquals("", text(R.id.mensagem_cartao));
        assertEquals(0, rows(R.id.lista_consumo).size());
    }

    @Test
    public void menuOpensTheMapAndTheAboutDialog() throws Exception {
        main = AppStart.start("guest-1", new Intent());
        // RoboMenu lets onCreateOptionsMenu inflate the items, which are then selected by id as a
        // tap would select them.
        Menu menu = new RoboMenu(main.get());
        main.get().onCreateOptionsMenu(menu);

        main.get().onOptionsItemSelected(menu.findItem(R.id.onde_estamos));
        Intent map = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the action and the geo scheme of the map intent are checked, not the place.
        assertEquals("geo", map.getData().getScheme());

        main.get().onOptionsItemSelected(menu.findItem(R.id.sobre));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SobreDialog && dialog.isShowing());
        // The text comes from the sobre_texto format, filled with app_name and the package's
        // version name.
        assertEquals("WoodsApp\nVersão 1.0", ((TextView) dialog.findViewById(R.id.sobre_texto)).getText().toString());
    }

    /** Whether some thread is in the class's run(). */
    private static boolean running(Class<?> type) {
        // Looks for a run frame on every live thread. An anonymous or inner class has a different
        // class name, so only the class's own run() is matched.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    private void click(int button) {
        main.get().findViewById(button).performClick();
        // Idling lets the fragment transaction of the tab switch run before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Each row of the list, the texts of the given views joined by spaces. */
    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is given no recycled view, so each row is built fresh. A row lacking one of
            // the ids throws NullPointerException.
            View row = list.getAdapter().getView(i, null, list);
            List<CharSequence> texts = new ArrayList<>();
            for (int id : ids)
                texts.add(((TextView) row.findViewById(id)).getText());
            // Empty texts still take their separators, so a blank row of n fields reads as n-1
            // spaces.
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private List<String> rows(int list, int... ids) {
        return rows((ListView) main.get().findViewById(list), ids);
    }
}
