package br.eti.leonardotavares.woodsapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.MyAppServer;

/**
 * Runs the web-service stand-in in the test JVM on a free port, with a venue made for the test:
 * guest-1 holds card 1234 with an open tab, guest-2 card 5678 with none, guest-3 no card, guest-4
 * card 9999 with a tab that the stand-in fails to send (it has no items); two
 * events, and two messages of the last hours. The app reaches it through http.proxyHost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    private MyAppServer server;

    @Before
    public void startStandIn() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        Path venue = Files.createTempFile("venue", ".json");
        Files.write(venue, ("{'eventos':[{'id':1,'data':'2026-12-19 22:00:00','titulo':'Noite do Rock','descricao':'Banda'},"
                + "{'id':2,'data':'2026-12-20 18:30:00','titulo':'Happy Hour','descricao':'Chope até as 20h'}],"
                + "'mensagens':[{'id':1,'data':'" + format.format(new Date(now - 7200000)) + "','titulo':'Bem-vindo','descricao':'Oi'},"
                + "{'id':2,'data':'" + format.format(new Date(now - 3600000)) + "','titulo':'Promoção','descricao':'Porções'}],"
                + "'cartoes':{'guest-1':'1234','guest-2':'5678','guest-4':'9999'},"
                + "'comandas':{'1234':{'comanda':'57','nome':'Ana','itens':[{'d':'Cerveja','q':'2','v':'18,00'},{'d':'Batata','q':'1','v':'25,50'}]},"
                + "'9999':{'comanda':'58','nome':'Bia'}}}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        server = new MyAppServer(venue);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.start(0)));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
