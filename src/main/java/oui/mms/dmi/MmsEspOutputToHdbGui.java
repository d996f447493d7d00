/*
 * Shows a small window that collects an HDB user name and password for MMSEspOutputToHdbDmi. The
 * DMI's runDmi stores its run arguments and shows this frame. Pressing OK passes the entered name
 * and password to the DMI's runDmiFromGui, which does the export, and then disposes the frame.
 * Closing the window only disposes it, so no export runs.
 */
package oui.mms.dmi;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MmsEspOutputToHdbGui extends JFrame {
   /**
    * The DMI that receives the credentials; it is set in the constructor before runDmi makes the
    * frame visible, so it is in place before the OK button can be pressed.
    */
   MMSEspOutputToHdbDmi parent;
   // Variables declaration - do not modify                     
   private javax.swing.JButton jButton1;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JTextField nameTextField;
   private javax.swing.JPasswordField passwordField;
   // End of variables declaration                   

   public MmsEspOutputToHdbGui( MMSEspOutputToHdbDmi parent ) {
      initComponents();
      this.parent = parent;
   }

   private void initComponents() {//GEN-BEGIN:initComponents
      jLabel1 = new JLabel();
      jPanel1 = new JPanel();
      jLabel2 = new JLabel();
      nameTextField = new JTextField();
      jLabel3 = new JLabel();
      passwordField = new JPasswordField();
      jButton1 = new JButton();

      setTitle("HDB User and Password");
      addWindowListener(new WindowAdapter() {
         public void windowClosing( WindowEvent evt ) {
            // Closing the window disposes it without calling runDmiFromGui, so no export
            // happens.
            exitForm(evt);
         }
      });

      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel1.setText("Enter your HDB user name and password");
      getContentPane().add(jLabel1, BorderLayout.NORTH);

      jPanel1.setLayout(new GridBagLayout());

      jLabel2.setText("User Name:");
      jPanel1.add(jLabel2, new GridBagConstraints());

      nameTextField.setColumns(20);
      // The name field starts with a default user name, so a user who keeps that name only needs
      // to type the password.
      nameTextField.setText("app_user");
      nameTextField.addActionListener(new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            // Pressing Enter in the name field reaches an empty handler, so only the OK button
            // starts the export.
            nameTextFieldActionPerformed(evt);
         }
      });

      jPanel1.add(nameTextField, new GridBagConstraints());

      jLabel3.setText("Password:");
      // The first row uses default constraints, which put the name label and name field side by
      // side in row 0. The password row is placed explicitly at row 1, with the label in column 0
      // and the field in column 1.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      jPanel1.add(jLabel3, gridBagConstraints);

      passwordField.setColumns(20);
      passwordField.setFont(new Font("SansSerif", Font.PLAIN, 13));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      jPanel1.add(passwordField, gridBagConstraints);

      getContentPane().add(jPanel1, BorderLayout.CENTER);

      jButton1.setText("OK");
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            jButton1ActionPerformed(evt);
         }
      });

      getContentPane().add(jButton1, BorderLayout.SOUTH);

      // Sizes the frame to the preferred sizes of its label, panel and button.
      pack();
   }//GEN-END:initComponents

   private void jButton1ActionPerformed( ActionEvent evt ) {//GEN-FIRST:event_jButton1ActionPerformed
      // getPassword returns a char array, which is copied into a String because runDmiFromGui
      // takes Strings. The export runs on the Swing event thread, so the window stays open until
      // it finishes.
      parent.runDmiFromGui(nameTextField.getText(), new String(passwordField.getPassword()));
      this.exit();
   }//GEN-LAST:event_jButton1ActionPerformed

   private void nameTextFieldActionPerformed( ActionEvent evt ) {//GEN-FIRST:event_nameTextFieldActionPerformed
   }//GEN-LAST:event_nameTextFieldActionPerformed

   /**
    * Closes the form when the window is closed
    * @param evt
    */
   private void exitForm( WindowEvent evt ) {//GEN-FIRST:event_exitForm
      this.exit();
   }//GEN-LAST:event_exitForm

   /**
    * Closes the form; each export run makes a new one
    */
   public void exit() {
      this.dispose();
   }

}
