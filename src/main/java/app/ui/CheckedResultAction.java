/*
 * Creates a fresh Compose snapshot state on each call, holding true only when all three captured
 * flags are true; under structural equality, writing an equal Boolean later isn't treated as a
 * change.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.SnapshotStateKt;

public final class CheckedResultAction implements Function0 {
   public final boolean flagA;
   public final boolean flagB;
   public final boolean flagC;

   public CheckedResultAction(boolean flagA, boolean flagB, boolean flagC) {
      this.flagA = flagA;
      this.flagB = flagB;
      this.flagC = flagC;
   }

   @Override
   public final Object invoke() {
      boolean allSet;
      if (this.flagA && this.flagB && this.flagC) {
         allSet = true;
      } else {
         allSet = false;
      }

      Object state = SnapshotStateKt.mutableStateOf(allSet, SnapshotStateKt.structuralEqualityPolicy());
      return state;
   }
}
