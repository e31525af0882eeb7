package br.com.bradalio.rs_precos.to;

/**
 * The server's answer to saveProduto; a message containing "OK:" means the data was kept.
 */
public class TOResponse {

    private String message;

    /**
     * Callers look for "OK:" inside the text, so words before or after it still mean the data was
     * kept.
     */
    public String getMessage() {
        return message;
    }
}
