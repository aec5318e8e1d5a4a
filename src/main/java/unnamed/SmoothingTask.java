/*
 * Timer step that smooths PriceGauge's price into two gauge integers, moves the newest price into
 * the old slot and redraws.
 */
package unnamed;

import java.util.TimerTask;

final class SmoothingTask extends TimerTask {
   // Blends the previous and current readings and maps the result onto the gauge.
   @Override
   public final void run() {
      double blended;
      // A blended value of 21.325 or more clamps both outputs; old 20 and new 25 give 20.5, so
      // price 48 and offset 38.
      if((blended = PriceGauge.priceOld * 0.9D + PriceGauge.priceNew * 0.1D) >= 21.325D) {
         PriceGauge.smoothedPrice = 46;
         PriceGauge.smoothedOffset = 40;
      } else {
         PriceGauge.smoothedPrice = (int)(46.46583740425169D + (21.325D - blended) * 2.178937275697617D);
         PriceGauge.smoothedOffset = (int)(40.0D - (21.325D - blended) * 1.8757327080890973D);
      }

      PriceGauge.priceOld = PriceGauge.priceNew;
      PriceGauge.refreshGauge();
   }
}
