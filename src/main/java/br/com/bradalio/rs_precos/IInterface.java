/*
 * Callback through which the background tasks report success or an error text.
 */
package br.com.bradalio.rs_precos;

public interface IInterface {
    void processFinish(Object output);

    void processFinishErro(String output);
}
