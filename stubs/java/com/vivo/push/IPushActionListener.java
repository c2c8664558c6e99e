// Stand-in for the vivo push SDK interface com.vivo.push.IPushActionListener, which no registry
// serves. State 0 means the action succeeded.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
