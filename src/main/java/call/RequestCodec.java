package call;

import bc.k0_2;
import bc.l0_2;

import fc.l_2;

import app.bytes.b0_2;
import app.bytes.z_2;

import app.nearby.v0_2;

/** Writes one HTTP request and reads its response over a connection. */
public interface RequestCodec {
  void prepare();

  void enqueue(v0_2 request);

  k0_2 openBody(boolean isDuplex);

  void cancel();

  b0_2 createResponse(l0_2 response);

  l_2 getEventListener();

  long contentLength(l0_2 response);

  z_2 openResponse(v0_2 request, long contentLength);

  void finish();
}
