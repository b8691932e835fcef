/*
 * Callback that receives the decrypted server reply or a failure.
 */
package br.eti.leonardotavares.woodsapp.webservice;

public interface WebServicePostExecution {
    void onPostExecution(String data);
    void onError();
}
