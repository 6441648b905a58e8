// Part of the server stand-ins (not a stand-in of its own): binding a stand-in's fixed address, which a
// server just stopped, here or in another build on this machine, may hold a while.
package servers;

import java.io.IOException;
import java.net.BindException;

final class Ports {
    interface Bind<T> {
        T create() throws IOException;
    }

    /** Creates the server, trying again every 100 ms while its address is in use, for up to the given seconds. */
    static <T> T whenFree(int seconds, Bind<T> bind) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return bind.create();
            } catch (BindException busy) {
                if (i >= seconds * 10) throw busy;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }
}
