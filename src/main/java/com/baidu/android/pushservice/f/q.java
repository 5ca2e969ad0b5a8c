/*
 * Runnable over a p and a flag: when com.baidu.frontia.base.b.a.b accepts the p's a_4 it calls
 * p.access$3400 with the flag and clears c_3; otherwise, if a_2.a accepts it, it logs "Network is
 * not reachable!".
 */
package com.baidu.android.pushservice.f;

import com.baidu.android.pushservice.a_2;

class q implements Runnable {
    final boolean a_4;
    final p b;

    q(p sender, boolean force) {
        this.b = sender;
        this.a_4 = force;
    }

    @Override
    public void run() {
        if (com.baidu.frontia.base.b.a.b(this.b.a_4)) {
            p.access$3400(this.b, this.a_4);
            this.b.c_3 = false;
        } else if (a_2.a(this.b.a_4)) {
            com.baidu.frontia.base.a.a.a.d("Statistics-BaseSender", "Network is not reachable!");
        }
    }
}
