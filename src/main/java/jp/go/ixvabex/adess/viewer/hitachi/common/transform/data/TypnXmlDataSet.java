/*
 * Groups one TypnXmlHead with an ordered list of TypnXmlInformation entries. Callers set the head
 * and append entries one at a time, and the list keeps them in insertion order.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.ArrayList;
import java.util.List;

public class TypnXmlDataSet {
    private TypnXmlHead typnXmlHead;
    private List<TypnXmlInformation> typnXmlInformationList = new ArrayList<TypnXmlInformation>();

    public void setTypnXmlHead(final TypnXmlHead typnXmlHead) {
        this.typnXmlHead = typnXmlHead;
    }

    public TypnXmlHead getTypnXmlHead() {
        return typnXmlHead;
    }

    public List<TypnXmlInformation> getTypnXmlInformationList() {
        return typnXmlInformationList;
    }

    public void setTypnXmlInformationList(final List<TypnXmlInformation> typnXmlInformationList) {
        this.typnXmlInformationList = typnXmlInformationList;
    }

    /**
     * Appends to whichever list is held at the time, so once setTypnXmlInformationList has run,
     * the caller's own list is the one that grows.
     */
    public void addTypnXmlInformationList(final TypnXmlInformation typnXmlInformation) {
        this.typnXmlInformationList.add(typnXmlInformation);
    }
}
