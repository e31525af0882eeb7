/*
 * Wraps a list of TOPacote entries under a single data property.
 */
package br.com.bradalio.rs_precos.to;

import java.util.List;

public class TOData {

    private List<TOPacote> data;

    public List<TOPacote> getData() {
        return data;
    }

    public void setData(List<TOPacote> data) {
        this.data = data;
    }
}
