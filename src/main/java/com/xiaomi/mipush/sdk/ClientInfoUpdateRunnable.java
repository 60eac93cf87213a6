/*
 * Builds a client-info-update message and sends it as a Notification-type message, unless the
 * guard at the top returns early. The message's extra map collects an "imei_md5" entry and a
 * "space_id" entry, each only when its value is present, and the map is also handed to az along
 * the way.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.az;
import com.xiaomi.push.bo;
import com.xiaomi.push.hh;
import com.xiaomi.push.hr;
import com.xiaomi.push.ig;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

final class ClientInfoUpdateRunnable
  implements Runnable
{
  @Override
  public void run()
  {
    if ((com.xiaomi.push.j.d_4()) || ((com.xiaomi.push.i.c(MiPushClient.sContext) == null) && (!az.a(MiPushClient.sContext).a())))
      return;
    ig message = new ig();
    message.b(b.a_6(MiPushClient.sContext).a_7());
    message.c(hr.ClientInfoUpdate.a_6);
    message.a(bd.a());
    message.a(new HashMap());
    // Starting empty makes the value exactly bo.a(imei). If it stays empty, no "imei_md5" entry is
    // added.
    String imeiMd5 = "";
    String imei = com.xiaomi.push.i.c(MiPushClient.sContext);
    if (!TextUtils.isEmpty(imei))
      imeiMd5 = imeiMd5 + bo.a(imei);
    String suffix = com.xiaomi.push.i.e(MiPushClient.sContext);
    // The suffix is only appended when a hashed IMEI is present
    if ((!TextUtils.isEmpty(imeiMd5)) && (!TextUtils.isEmpty(suffix)))
      imeiMd5 = imeiMd5 + "," + suffix;
    if (!TextUtils.isEmpty(imeiMd5))
      message.a_7().put("imei_md5", imeiMd5);
    // az receives the map before "space_id" is added, so at this point it holds at most
    // "imei_md5".
    az.a(MiPushClient.sContext).a(message.a_7());
    int spaceId = com.xiaomi.push.i.a();
    // A negative id adds no entry; zero is kept, for example as "0".
    if (spaceId >= 0)
      message.a_7().put("space_id", Integer.toString(spaceId));
    ao_2.a(MiPushClient.sContext).a(message, hh.Notification, false, null);
  }
}
