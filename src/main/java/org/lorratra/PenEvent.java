package org.lorratra;

import org.jdom.Element;

/*
  An abstraction of convey pen event.
*/
public class PenEvent {
    public static final int REQUEST = 0;  // Ask for the pen.
    public static final int REVOKE  = 1;  // Revoke the pen.
    public static final int YIELD   = 2;  // Give the pen when requested.
    public static final int DENIED  = 3;  // Deny a pen request.
    public static final int GRANTED = 4;  // Grant a pen request.

    private int type;
    /**
     * A value of -1 means no timeout was given; only REVOKE writes it out.
     */
    private int timeout = -1;

    public PenEvent(int type) {
        this(type, -1);
    }

    public PenEvent(int type, int timeout) {
        setType(type);
        setTimeout(timeout);
    }

    /*
      Returns the PenEvent type:
          REQUEST
	  REVOKE
	  YIELD
          DENIED
	  GRANTED
    */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns null for any type outside REQUEST..GRANTED, because no case matches and the element
     * stays unset.
     */
    Element toElement() {
        Element element = null;
        switch (type) {
            case REQUEST:
	        element = new Element("request"); break;
            case REVOKE:
                element = new Element("revoke");
		// The timeout is written even when it is -1, so a receiver sees "-1" for an unset timeout.
		element.setAttribute("timeout", String.valueOf(timeout));
		break;
            case YIELD:
	        element = new Element("yield"); break;
            case DENIED:
                element = new Element("denied"); break;
	    case GRANTED:
	        element = new Element("granted"); break;
        }
        return element;
    }
}
