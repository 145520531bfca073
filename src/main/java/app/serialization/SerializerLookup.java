/*
 * Finds a serializer by reflectively calling a method named serializer on the given object, with
 * one Codec parameter per argument.
 */
package app.serialization;

import decode.Codec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SerializerLookup {

  /** Calls the object's {@code serializer} method reflectively; checked exceptions are rethrown unchecked. */
  public static final Codec findSerializer(Object companion, Codec... args) {
    try {
      try {
        Class<?>[] argTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
          argTypes[i] = Codec.class;
        }
        // getDeclaredMethod only sees methods declared on the object's own class, not inherited
        // ones; a missing method makes the lookup return null.
        Method method = companion.getClass().getDeclaredMethod("serializer", argTypes);
        Object result = method.invoke(companion, (Object[]) args);
        if (result instanceof Codec) {
          return (Codec) result;
        } else {
          // A result that is not a Codec, including null, also yields null.
          return null;
        }
      } catch (NoSuchMethodException e) {
        return null;
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          String message = cause.getMessage();
          // The cause is rewrapped with its own message, or with the wrapper's message when the
          // cause has none, and the outer catch rethrows it.
          throw new InvocationTargetException(cause, message == null ? e.getMessage() : message);
        } else {
          throw e;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure turns this cast into a no-op, so the original throwable escapes unwrapped
    // without a throws clause.
    throw (T) thrown;
  }
}
