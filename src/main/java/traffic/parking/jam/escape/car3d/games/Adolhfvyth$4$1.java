/*
 * Counts down on a button, rewriting its label on each tick with the given text and the remaining
 * seconds, then calls finish on the owner's enclosing instance when time runs out.
 */
package traffic.parking.jam.escape.car3d.games;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class Adolhfvyth$4$1 extends CountDownTimer {
    final Adolhfvyth$4 owner;

    final Button button;

    final CharSequence text;

    Adolhfvyth$4$1(Adolhfvyth$4 owner, long millisInFuture, long countDownInterval, Button button, CharSequence text) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.button = button;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, then one is added, so 2500 ms left shows 3 and the label never
        // reads 0 while ticking.
        this.button.setText(String.format(Locale.getDefault(), Adolhfvyth.¢¢ºµ(1677), this.text, Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L)));
    }

    @Override
    public void onFinish() {
        this.owner.this$0.finish();
    }
}
