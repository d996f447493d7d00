package oui.an3d;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Define Key window: the key's minimum and maximum. OK sets the key's bins from them; a field
 * that is not a number changes nothing and says so.
 */
public class BinGui extends JFrame {
    private JTextField minField;
    private JTextField maxField;
    private JLabel messageLabel = new JLabel(" ");

    public BinGui(final An3dGui gui, final ColorRange colorRange) {
        setTitle("Define Key");
        minField = new JTextField(String.valueOf(colorRange.getMin()), 10);
        maxField = new JTextField(String.valueOf(colorRange.getMax()), 10);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(evt -> {
            try {
                double min = Double.parseDouble(minField.getText().trim());
                double max = Double.parseDouble(maxField.getText().trim());
                colorRange.setBins(min, max);
                gui.setKey();
                setVisible(false);
            } catch (NumberFormatException e) {
                messageLabel.setText("Not a number");
            }
        });
        getContentPane().setLayout(new GridLayout(0, 2));
        getContentPane().add(new JLabel("Minimum:"));
        getContentPane().add(minField);
        getContentPane().add(new JLabel("Maximum:"));
        getContentPane().add(maxField);
        getContentPane().add(messageLabel);
        getContentPane().add(okButton);
        pack();
    }
}
