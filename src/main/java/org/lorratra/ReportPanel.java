package org.lorratra;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A generic report panel which encloses reporting components within a
 * titled border.
 */
public class ReportPanel extends JPanel { 

    /**
     * Ctor.
     *
     * @param title
     *     String
     *         The title for the panel's border.
     */
    public ReportPanel(String title) {
        // Wraps child components in a border that shows the given title.
        super.setBorder(
            new TitledBorder(title)
        );
    }

}
