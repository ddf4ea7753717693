/*
 * Response type that adds a CunponData payload to CommonResp; data starts as a newly built object
 * rather than null, so getData returns non-null unless setData(null) is called.
 */
package com.syvafen.znj.ui.shake.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

public class ShakeResponse extends CommonResp {

    private CunponData data = new CunponData();

    public CunponData getData() {

        return data;
    }

    public void setData(CunponData data) {

        this.data = data;
    }

    @Override
    public String toString() {

        // The text embeds the payload's own toString output.
        return "ShakeResponse [data=" + data + "]";
    }


}
