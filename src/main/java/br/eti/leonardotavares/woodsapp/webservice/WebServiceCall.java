/*
 * Each request method packs a controller name, an action name and a map of string fields into a
 * BaseRequest, serializes it with Gson and hands it to WebServiceClient. That client encrypts the
 * JSON and posts it on its own thread. The decrypted reply goes to the callback passed to the
 * constructor, not back to this class, so the caller must route it to the matching response
 * method. Each response method cuts the payload after the "Data" key by fixed character offsets,
 * parses it with Gson and stores it through the application's database controller. requestInvoice
 * depends on responseCard having already stored the card number.
 */
package br.eti.leonardotavares.woodsapp.webservice;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.dao.BaseRequest;
import br.eti.leonardotavares.woodsapp.dao.WoodsCalendar;
import br.eti.leonardotavares.woodsapp.dao.WoodsMessage;
import br.eti.leonardotavares.woodsapp.dao.WoodsProduct;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebServiceCall {
    // Variaveis privadas da class
    private MyApplication myApp;
    private WebServicePostExecution postExecution;
    /**
     * One Gson instance serves both serializing requests and parsing the cut-out responses.
     */
    private Gson gson = new Gson();
    private String clientGuid;
    private WebServiceClient webService;
    private boolean invoice;
    private int msg;

    // Construtor da Class
    public WebServiceCall(String clientGuid, MyApplication myApp, WebServicePostExecution myActivity) {
        this.clientGuid = clientGuid;
        this.myApp = myApp;
        // The client keeps myActivity as its callback and returns early from sendDataMyApp while a
        // send is still running, so a second request made too soon is dropped without notice.
        webService = new WebServiceClient(myActivity);
    }

    // Metodo para chamar o acesso ao web service
    public void requestNotify() {
        BaseRequest baseRequest = new BaseRequest("MyAppController","NotifyUseToServer");
        HashMap<String,String> hashData = new HashMap<>();
        hashData.put("appguid",myApp.getMyGuid());
        hashData.put("appname",myApp.getMyName());
        hashData.put("clientguid",clientGuid);
        baseRequest.addData(hashData);
        String jsonRequest = gson.toJson(baseRequest);
        webService.sendDataMyApp(jsonRequest);
    }

    // Metodo para chamar o acesso ao web service
    public void requestCalendar() {
        BaseRequest baseRequest = new BaseRequest("WoodsAppController","GetSchedule");
        HashMap<String,String> hashData = new HashMap<>();
        hashData.put("appguid",myApp.getMyGuid());
        hashData.put("clientguid",clientGuid);
        baseRequest.addData(hashData);
        String jsonRequest = gson.toJson(baseRequest);
        webService.sendDataMyApp(jsonRequest);
    }

    // Processa a resposta e atualiza a agenda no banco local
    public void responseCalendar(String resultStr) {
        // Data e hora atual (Epoch)
        long Epoch = System.currentTimeMillis()/1000;
        // Separar o resultado em JSON
        String jsonCalendar = resultStr.substring(
                resultStr.indexOf("Data")+6,
                resultStr.length()-1);
        // The offset +6 skips the four letters of Data plus the closing quote and the colon, and
        // length-1 drops the final brace. For example, with {"Data":[...]} indexOf returns 2, the
        // cut starts at 8 on the '[' and ends before the last '}'.
        List<WoodsCalendar> calendarList = gson.fromJson(
                jsonCalendar,
                new TypeToken<ArrayList<WoodsCalendar>>(){}.getType());
        myApp.getDbController().updateCalendar(calendarList);
        // The timestamp is taken before the request is parsed but is stored only after the
        // calendar update, in seconds since the epoch.
        myApp.getDbController().setConfig("LastUpdateCalendar",Long.toString(Epoch));
    }

    public void requestCard() {
        BaseRequest baseRequest = new BaseRequest("WoodsAppController","GetCardNumber");
        HashMap<String,String> hashData = new HashMap<>();
        hashData.put("appguid",myApp.getMyGuid());
        hashData.put("clientguid",clientGuid);
        baseRequest.addData(hashData);
        String jsonRequest = gson.toJson(baseRequest);
        webService.sendDataMyApp(jsonRequest);
    }

    public void responseCard(String resultStr) {
        // Separar o resultado em JSON
        String jsonCard = resultStr.substring(resultStr.indexOf("Data")+6,
                resultStr.length()-1);
        Type type = new TypeToken<HashMap<String,String>>(){}.getType();
        HashMap<String,String> hashData = gson.fromJson(jsonCard,type);
        // The "cartao" field is saved as the CardNumber config, which requestInvoice later reads.
        myApp.getDbController().setConfig("CardNumber",hashData.get("cartao"));
    }

    // Metodo para chamar o acesso ao web service
    public void requestInvoice() {
        BaseRequest baseRequest = new BaseRequest("WoodsAppController","GetInvoice");
        HashMap<String,String> hashData = new HashMap<>();
        // The card number comes from local config, so responseCard must have run before this call.
        hashData.put("cardnumber",myApp.getDbController().getConfig("CardNumber"));
        baseRequest.addData(hashData);
        String jsonRequest = gson.toJson(baseRequest);
        webService.sendDataMyApp(jsonRequest);
    }

    // Processa a resposta e grava a mensagem do cartao e os produtos no banco local
    public void responseInvoice(String resultStr) {
        // Separar o resultado em JSON
        String jsonInvoice = resultStr.substring(resultStr.indexOf("Data")+7,
                resultStr.length()-2);

        Type type = new TypeToken<HashMap<String,String>>(){}.getType();
        HashMap<String,String> hashData = gson.fromJson(jsonInvoice,type);
        StringBuffer Mensagem = new StringBuffer();
        Mensagem.append(myApp.getApplicationContext().getResources().getString(R.string.comanda)).
                append(hashData.get("comanda")).
                append("\n").
                append(hashData.get("nome"));
        myApp.getDbController().setMensagemCartao(Mensagem.toString());
        // The "consumo" field carries JSON with substitute characters: '#' for '{', '_' for '"'
        // and '*' for '}'. For example, #_d_:_X_* becomes {"d":"X"}, and the items are then
        // wrapped in brackets to form an array.
        String jsonProducts = hashData.get("consumo").replace('#','{').replace('_','"').replace('*','}');
        jsonProducts = new StringBuffer().append("[").append(jsonProducts).append("]").toString();
        List<WoodsProduct> listProdutos = gson.fromJson(
                jsonProducts,
                new TypeToken<ArrayList<WoodsProduct>>(){}.getType());
        double total = 0;
        // Values use a decimal comma, so "1,50" becomes 1.50 before it is added. If any value
        // fails to parse, the total row is left out, but the list is still saved below.
        try {
            for (WoodsProduct produto: listProdutos) {
                String valor = produto.getV().replace(",",".");
                total = total + Double.parseDouble(valor);
            }
            WoodsProduct finalProduto = new WoodsProduct();
            finalProduto.setD("TOTAL");
            finalProduto.setQ("");
            // The total is written as a double, so 3 is stored as "3.0".
            finalProduto.setV(String.valueOf(total));
            listProdutos.add(finalProduto);
        } catch (Exception e) {
            // Valor invalido: grava a lista sem a linha de total
        }
        myApp.getDbController().setListProducts(listProdutos);
    }

    // Metodo para chamar o acesso ao web service
    public void requestMessage() {
        // LastIdMessage defaults to "0" when it has never been stored, so the server is asked for
        // messages after id 0.
        String lastIdMessage = myApp.getDbController().getConfig("LastIdMessage","0");
        BaseRequest baseRequest = new BaseRequest("WoodsAppController","GetMessagesNotRead");
        HashMap<String,String> hashData = new HashMap<>();
        hashData.put("appguid",myApp.getMyGuid());
        hashData.put("clientguid",clientGuid);
        hashData.put("lastid",lastIdMessage);
        baseRequest.addData(hashData);
        String jsonRequest = gson.toJson(baseRequest);
        webService.sendDataMyApp(jsonRequest);
    }

    // Processa a resposta e atualiza as mensagens no banco local
    public void responseMessage(String resultStr) {
        // Separar o resultado em JSON
        String jsonMessages = resultStr.substring(
                resultStr.indexOf("Data")+6,
                resultStr.length()-1);
        List<WoodsMessage> listaMessage = gson.fromJson(
         jsonMessages,
                new TypeToken<ArrayList<WoodsMessage>>(){}.getType());
        myApp.getDbController().updateMessages(listaMessage);
    }
}
