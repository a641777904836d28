package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pooling.BoundedPool;
import pooling.ObjectPool;

/**
 * Provides factory methods for pools that create objects on demand and reset them on release.
 */
public final class FactoryPools {
  private static final String TAG = "FactoryPools";

  /**
   * Shared and stateless. That makes the unchecked cast in defaultResetter harmless, since the
   * argument is ignored.
   */
  private static final Resetter<Object> noopResetter = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  private static <T extends FactoryPools.Poolable> ObjectPool<T> withDefaultResetter(ObjectPool<T> pool,
      Factory<T> factory) {
    return wrap(pool, factory, FactoryPools.<T>defaultResetter());
  }

  private static <T> ObjectPool<T> wrap(ObjectPool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  /**
   * Returns a pool that will produce objects of type T using the given {@link Factory}.
   * <p>
   * Released objects are not checked to be instances of the correct class.
   * </p>
   *
   * @param size    The maximum number of objects allowed in the pool
   * @param factory The factory to use to create new instances of type T when the pool is empty
   * @param <T>     The type of object.
   */
  public static <T extends FactoryPools.Poolable> ObjectPool<T> createPool(int size, Factory<T> factory) {
    // Poolable objects only get their recycled flag toggled. No fields are reset, so callers must
    // clear their own state.
    return withDefaultResetter(new BoundedPool<T>(size), factory);
  }

  public static <T> ObjectPool<List<T>> createDefaultListPool() {
    return createListPool(20 /* maxPoolSize */);
  }

  public static <T> ObjectPool<List<T>> createListPool(int maxPoolSize) {
    return wrap(new BoundedPool<List<T>>(maxPoolSize), new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        }, new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Lists are cleared on release, so an acquired list is always empty.
            object.clear();
          }
        }
    );
  }

  private static <T> Resetter<T> defaultResetter() {
    return (Resetter<T>) noopResetter;
  }

  /**
   * An object whose pool state is marked when it is released to or acquired from the pool.
   */
  public interface Poolable {

    /**
     * Returns the {@link PoolState} that the pool updates on release and acquire.
     */
    PoolState getPoolState();
  }

  /* An interface whose implementations can reset the state of objects before they are re-added to
   * a pool.
   *
   * @param <T> The type of object to reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /* An interface to create new objects to be placed in a pool.
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    T create();
  }

  private static final class ResettingPool<T> implements ObjectPool<T> {
    private final ObjectPool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(ObjectPool<T> pool, Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(T instance) {
      // The flag is set before reset and before the inner pool decides whether to keep the
      // instance, so it is set even when release returns false.
      if ((instance) instanceof Poolable) {
        ((Poolable) instance).getPoolState().setRecycled(true);
      }
      resetter.reset(instance);
      // The reset runs before the instance is handed to the pool. The inner pool's boolean is
      // passed through unchanged.
      return pool.release(instance);
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null result means the pool had nothing idle. The factory then makes a new object, so
      // acquire returns null only if the factory does.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }

      // This clears the flag for both reused and newly created objects.
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setRecycled(false);
      }

      return result;
    }
  }
}
