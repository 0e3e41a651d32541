/*
 * Shows an undecorated window, centred on the screen, holding a message and, when the start and
 * end values differ, a progress bar between them. With equal bounds no bar is built and setValue
 * does nothing; otherwise setValue posts each bar update to the Swing event thread.
 */
package org.jalsatec.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public final class ProgressWindow extends JWindow {
    private final JProgressBar
        bar;

    public ProgressWindow(String message) {
        this(message,0,0);
    }

    public ProgressWindow(String message,int startVal,int endVal) {
        super();
        boolean
            makeProgress=startVal!=endVal;
        Toolkit
            toolkit=Toolkit.getDefaultToolkit();
        Dimension
            screenSize=toolkit.getScreenSize();
        // Each message character takes 1/78 of the screen width: a 39-character message on a
        // 1280-pixel screen gives 640. Height is an eighth of the screen with a bar, a twelfth
        // without.
        int
            wide=screenSize.width*message.length()/78,
            high=screenSize.height/(makeProgress?8:12);
        setSize(wide,high);
        // Halving the leftover space on each axis centres the window.
        setLocation(
            (screenSize.width-wide)>>1,
            (screenSize.height-high)>>1);
        bar=makeProgress?new JProgressBar(startVal,endVal):null;
        JPanel
            panel=new JPanel();
        // The margin is 1/120 of the screen width; the grey line border is half of it.
        int
            margin=screenSize.width/120;
        panel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(
                    Color.GRAY,margin>>1),
                BorderFactory.createEmptyBorder(
                    margin,margin,
                    margin,margin)));
        panel.setLayout(new GridLayout(makeProgress?2:1,1));
        panel.add(new JLabel(message,SwingConstants.CENTER));
        if(makeProgress)
            panel.add(bar);
        getContentPane().add(panel,BorderLayout.CENTER);
    }

    public final void setValue(final int i) {
        if(null!=bar) {
            // Swing components are meant to be changed on the event dispatch thread, so the update
            // is queued there rather than done on the calling thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    ProgressWindow.this.bar.setValue(i);
                }
            });
        }
    }
}
