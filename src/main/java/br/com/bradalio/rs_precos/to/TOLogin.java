/*
 * Plain holder of seven String properties, with getters and setters and no logic. No field has an
 * initializer, so every value starts as null until it is set, and nothing here checks or converts
 * what is stored.
 */
package br.com.bradalio.rs_precos.to;

public class TOLogin {

    private String IP;

    private String NO_LOGIN;
    private String NO_SENHA;

    /**
     * Kept as a String, unlike the int ids in the other holders of this package, so any conversion
     * is left to whoever reads it.
     */
    private String ID_USUARIO;
    private String AO_INSERECOT;

    private String response;
    private String COMBO;

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getCOMBO() {
        return COMBO;
    }

    public void setCOMBO(String COMBO) {
        this.COMBO = COMBO;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getNO_LOGIN() {
        return NO_LOGIN;
    }

    public void setNO_LOGIN(String NO_LOGIN) {
        this.NO_LOGIN = NO_LOGIN;
    }

    public String getNO_SENHA() {
        return NO_SENHA;
    }

    public void setNO_SENHA(String NO_SENHA) {
        this.NO_SENHA = NO_SENHA;
    }

    public String getID_USUARIO() {
        return ID_USUARIO;
    }

    public void setID_USUARIO(String ID_USUARIO) {
        this.ID_USUARIO = ID_USUARIO;
    }

    public String getAO_INSERECOT() {
        return AO_INSERECOT;
    }

    public void setAO_INSERECOT(String AO_INSERECOT) {
        this.AO_INSERECOT = AO_INSERECOT;
    }


}
