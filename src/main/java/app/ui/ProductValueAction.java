/*
 * A no-argument callback that writes the captured product into a Compose MutableState and returns
 * Unit. It writes either the product's id or the whole product, depending on kind.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import push.app.core.StoreProduct;

public final class ProductValueAction implements Function0 {
    public final int kind;
    public final StoreProduct product;
    public final androidx.compose.runtime.MutableState state;

    public ProductValueAction(StoreProduct storeProduct, androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.product = storeProduct;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        StoreProduct storeProduct;
        // Kind 0 stores product.getId(), and every other kind, negative values included, stores
        // the StoreProduct itself, so the state must expect the type that matches its kind.
        switch (this.kind) {
            case 0:
                this.state.setValue(this.product.getId());
                break;
            default:
                androidx.compose.runtime.MutableState mutableState = this.state;
                storeProduct = this.product;
                mutableState.setValue(storeProduct);
                break;
        }
        return unit;
    }
}
