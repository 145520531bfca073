/*
 * Contract shared by parsed PIPA JSON nodes: each can evaluate itself, report its id and expose
 * its flow gates.
 */
package com.lorlevex.news.pipa.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface PipaComponent {
    public boolean evaluate() ;

    public RawResource.RawFlowGate getFlowGate();

    public boolean isBooleanFlowGate();

    public List<RawResource.RawFlowGate> getFlowGates();

    public int getId();
}
