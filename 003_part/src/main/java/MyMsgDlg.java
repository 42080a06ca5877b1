/*
 * Shows a non-modal dialog with a multi-line message and one OK button, centred on the screen each
 * time it is shown. The title and button text come from the shared resource strings when both are
 * found. Pressing OK or closing the window hides and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;

public class MyMsgDlg extends Dialog {

   protected MultiLineLabel         message_;
   protected Button                 okBtn_;

   public static final int          WIDTH = 320;
   public static final int          HEIGHT = 140;

   String DIALOG_TITLE,
          BUTTON_OK;

   public MyMsgDlg(Frame parent, String message) {
      super(parent,false);
      // Must run before setTitle and the Button constructor, because they read the two strings it
      // sets.
      setResources();
      setTitle(DIALOG_TITLE);
      setLayout(new BorderLayout(15,15));
      message_ = new MultiLineLabel(message,0);
      add("Center",message_);
      Panel   pBtn = new Panel();
      okBtn_ = new Button(BUTTON_OK);
      pBtn.add(okBtn_);
      add("South", pBtn);
      reshape(0,0,WIDTH,HEIGHT);
      setResizable(false);
   }

   private void setResources() {

      ResourceString res = TMLog.getResouce();
      // Any missing resource, including a null string table, resets both strings to the defaults.
      // A title that was found is therefore never paired with a default label.
      if (res == null) {
         defaultResources();
         return;
      }

      String text;
      if ( ( text = res.getString( TMLogResource.MESSAGE_DIALOG ) ) != null )
         DIALOG_TITLE = text;
      else {
         defaultResources();
         return;
      }

      if ( ( text = res.getString( TMLogResource.OK ) ) != null )
         BUTTON_OK = text;
      else {
         defaultResources();
         return;
      }

   }

   private void defaultResources() {
      DIALOG_TITLE = "Acme Message Dialog";
      BUTTON_OK    = "    OK    ";
   }

   public void  show() {
      Dimension   d = getToolkit().getScreenSize();
      Dimension   dSelf = size();
      // Halves the difference between screen size and dialog size: on a 1024 by 768 screen, the
      // 320 by 140 dialog lands at 352, 314.
      move((d.width - dSelf.width)/2, (d.height - dSelf.height)/2);
      super.show();
   }

   public boolean action(Event evt, Object arg) {
      if (evt.target == okBtn_) {
         hide();
         dispose();
         return true;
      }
      return false;
   }

   public boolean handleEvent(Event evt) {
      if (evt.id == Event.WINDOW_DESTROY) {
            hide();
            dispose();
            return true;
      }
      return super.handleEvent(evt);
   }

}
