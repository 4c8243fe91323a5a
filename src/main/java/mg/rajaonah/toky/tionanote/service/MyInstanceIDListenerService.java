/*
 * Adds nothing to InstanceIDListenerService and relies wholly on its inherited behaviour.
 */
package mg.rajaonah.toky.tionanote.service;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

}
