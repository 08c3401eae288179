/*
 * Reports both cards' states to a SimStateCallback on this handler's thread. A message with what 1
 * carries the callback in obj, which is called for index 0 and then 1 with the receiver's stored
 * states.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.telephony_samsung_gt.PhoneStateReceiver;

public class PhoneStateHandler extends Handler
{
   final PhoneStateReceiver receiver;

   public PhoneStateHandler(PhoneStateReceiver receiver)
   {
      this.receiver = receiver;
   }

   @Override
   public void handleMessage(Message msg)
   {
      if (msg.what == 1) {
         SimStateCallback callback = (SimStateCallback)msg.obj;
         callback.onStateChanged(PhoneStateReceiver.getStates(receiver)[0], "", 0);
         callback.onStateChanged(PhoneStateReceiver.getStates(receiver)[1], "", 1);
      }
   }
}
