/*
 * Captures every argument of one MapLayerUtils.OverlayOptionsPanel call and replays it each time
 * invoke runs, casting the first invoke argument to o_2 and passing it as the composer. Eleven
 * flags and eight c_2 callbacks arrive interleaved in the constructor and are forwarded in that
 * same interleaved order, followed by modifier.
 */
package app.ui;

import gb.c_2;
import gb.e_2;
import j2.q_2;
import sa.f0_2;
import x1.d_2;
import x1.o_2;

public final class DialogContentFunction implements e_2 {
   /**
    * Field and parameter order mirror the OverlayOptionsPanel argument list. In p0 through p18,
    * runs of one or two flags alternate with callbacks, so inserting or moving one parameter
    * shifts every later pairing and hands values to the wrong options.
    */
   public final boolean flag1;
   public final c_2 callback1;
   public final boolean flag2;
   public final boolean flag3;
   public final c_2 callback2;
   public final boolean flag4;
   public final boolean flag5;
   public final c_2 callback3;
   public final boolean flag6;
   public final boolean flag7;
   public final c_2 callback4;
   public final boolean flag8;
   public final c_2 callback5;
   public final boolean flag9;
   public final c_2 callback6;
   public final boolean flag10;
   public final c_2 callback7;
   public final boolean flag11;
   public final c_2 callback8;
   public final q_2 modifier;

   public DialogContentFunction(boolean p0, c_2 p1, boolean p2, boolean p3, c_2 p4, boolean p5, boolean p6, c_2 p7, boolean p8, boolean p9, c_2 p10, boolean p11, c_2 p12, boolean p13, c_2 p14, boolean p15, c_2 p16, boolean p17, c_2 p18, q_2 p19, int p20) {
      this.flag1 = p0;
      this.callback1 = p1;
      this.flag2 = p2;
      this.flag3 = p3;
      this.callback2 = p4;
      this.flag4 = p5;
      this.flag5 = p6;
      this.callback3 = p7;
      this.flag6 = p8;
      this.flag7 = p9;
      this.callback4 = p10;
      this.flag8 = p11;
      this.callback5 = p12;
      this.flag9 = p13;
      this.callback6 = p14;
      this.flag10 = p15;
      this.callback7 = p16;
      this.flag11 = p17;
      this.callback8 = p18;
      this.modifier = p19;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      o_2 composer = (o_2) p0;
      ((Integer)p1).intValue();
      // The second invoke argument is unboxed but not forwarded. The last argument is the fixed
      // d_2.c0(12607537), whatever the stored fields hold.
      MapLayerUtils.OverlayOptionsPanel(
         this.flag1,
         this.callback1,
         this.flag2,
         this.flag3,
         this.callback2,
         this.flag4,
         this.flag5,
         this.callback3,
         this.flag6,
         this.flag7,
         this.callback4,
         this.flag8,
         this.callback5,
         this.flag9,
         this.callback6,
         this.flag10,
         this.callback7,
         this.flag11,
         this.callback8,
         this.modifier,
         composer,
         d_2.c0(12607537)
      );
      return f0_2.a;
   }
}
