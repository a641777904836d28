/*
 * Provides a single TranBinOperator that is created on first use through a Kotlin lazy and exposes
 * it as a TrashOperation through the shared Store instance. getStore calls the lazy's getValue,
 * which runs StoreFactory only once. Later calls return the same object.
 */
package brinolia;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import operation.TrashOperation;

public final class StoreHolder {
   public static final StoreHolder.Store sharedInstance = new StoreHolder.Store((DefaultConstructorMarker)null);
   /**
    * SYNCHRONIZED mode guards initialization with a lock, so concurrent first calls build only one
    * operator.
    */
   private static final Lazy<TranBinOperator> lazyStore = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoreHolder.StoreFactory.INSTANCE);

   public static final Lazy getLazyStore() {
      return lazyStore;
   }

   public static final class Store {
      private Store() {
      }

      public Store(DefaultConstructorMarker constructorMarker) {
         this();
      }

      /**
       * The cast is needed because getLazyStore returns a raw Lazy.
       */
      private final TranBinOperator loadStore() {
         return (TranBinOperator)StoreHolder.getLazyStore().getValue();
      }

      public final TrashOperation getStore() {
         return this.loadStore();
      }
   }

   // Creates the operator on first access of the lazy value
   static final class StoreFactory extends Lambda<TranBinOperator> implements Function0<TranBinOperator> {
      public static final StoreHolder.StoreFactory INSTANCE = new StoreHolder.StoreFactory();

      StoreFactory() {
         super(0);
      }

      @Override
      public final TranBinOperator invoke() {
         return new TranBinOperator();
      }
   }
}
