package org.lorratra;

import com.echomine.common.ParseException;
import com.echomine.jabber.JabberChatMessage;
import com.echomine.jabber.JabberMessage;
import com.echomine.jabber.JabberMessageParser;

import org.jdom.Element;
import org.jdom.Namespace;

/*
  This is the class used to encapsulate messages dealing with the Convey
  protocol.  It is basically just a JabberChatMessage, that has a few extra
  Element fields for Convey extensions.  Note that the type of the message
  is forced to type "chat".
*/
public class JabberConveyMessage extends JabberChatMessage {
    public static final Namespace CONVEY_XMLNS =
        Namespace.getNamespace("http://convey.sourceforge.net");

    private Element conveyElement;

    private Element penElement;

    /**
     * The constructor fixes the message type to "chat" and clears the thread ID, so Convey
     * messages carry no thread.
     */
    public JabberConveyMessage() {
        super("chat");
        super.setThreadID(null);
    }

    /**
     * Caches the <convey/> and <pen/> children after the base parse, so the getters and
     * isConvey/isPen reflect the received tree; either is null when absent.
     */
    public JabberMessage parse(JabberMessageParser parser, Element msgTree)
        throws ParseException {
        super.parse(parser, msgTree);

        // Get the convey-specific <convey/> and <pen/> elements.
        conveyElement = msgTree.getChild("convey", CONVEY_XMLNS);
        penElement = msgTree.getChild("pen", CONVEY_XMLNS);

        return this;
    }

    /*
      Returns the <convey/> element of this message.
    */
    public Element getConveyElement() {
        return conveyElement;
    }

    /*
      Returns the <pen/> of this message.
    */
    public Element getPenElement() {
        return penElement;
    }

    /**
     * Removes any existing <convey/> child before adding the new one, so the DOM never holds two;
     * passing null just removes it.
     */
    public void setConveyElement(Element conveyElement) {
        super.getDOM().removeChild("convey", CONVEY_XMLNS);
        this.conveyElement = conveyElement;
        if (this.conveyElement != null)
            super.getDOM().addContent(conveyElement);
    }

    /**
     * Same replace-or-remove rule as setConveyElement, applied to the <pen/> child.
     */
    public void setPenElement(Element penElement) {
        super.getDOM().removeChild("pen", CONVEY_XMLNS);
        this.penElement = penElement;
        if (this.penElement != null)
            super.getDOM().addContent(penElement);
    }

    /*
      Returns true if this message has a convey element, otherwise false.
    */
    public boolean isConvey() {
        return (conveyElement != null);
    }

    /*
      Returns true if this message has a pen element, otherwise false.
    */
    public boolean isPen() {
        return (penElement != null);
    }
}
