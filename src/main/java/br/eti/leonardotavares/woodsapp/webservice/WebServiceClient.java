package br.eti.leonardotavares.woodsapp.webservice;

import br.eti.leonardotavares.woodsapp.utils.Cripto;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebServiceClient implements Runnable {

    // Variaveis internas
    private WebServicePostExecution postExecution;
    private Thread thread;
    private String dataToSend;
    private String responseReceived;
    private volatile boolean running;

    // Construtor da classe
    public WebServiceClient(WebServicePostExecution myActivity) {
        postExecution = myActivity;
        running = false;
    }

    // Informa que existe uma execucao em andamento
    public boolean isRunning() {return running;}

    // Metodo principal para iniciar o envio da informacao ao servidor
    public void sendDataMyApp(String tosend) {
        // Ignora enquanto houver envio em andamento
        if (running) return;
        boolean encrypted = false;
        responseReceived = "";

        try {
            dataToSend = Cripto.Criptografar(tosend);
            encrypted = true;
        } catch (Exception e) {
            // Falha na criptografia: nada e enviado
        }
        if (encrypted) {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    // Executado pela thread: envia os dados e trata a resposta
    @Override
    public void run() {
        OkHttpClient client = new OkHttpClient();
        Response response;

        try {
            FormBody formBody = new FormBody.Builder()
                    .add("data",dataToSend)
                    .build();
            Request request = new Request.Builder()
                    .url("http://www.appserver.example/MyApp/index.php")
                    .post(formBody)
                    .build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                responseReceived = response.body().string();
                onFinish();
            } else {
                response.close();
                onError();
            }
        } catch (IOException e) {
            onError();
        } catch (Exception e) {
            onError();
        }
    }

    // Retorna o dado para o aplicativo que solicitou
    private void onFinish() {
        running = false;
        String DecripData = Cripto.Descriptografar(responseReceived);
        postExecution.onPostExecution(DecripData);
    }

    // Informa o erro ao aplicativo que solicitou
    private void onError() {
        running = false;
        postExecution.onError();
    }
}
