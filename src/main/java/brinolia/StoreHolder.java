package brinolia;

import fb.f_2;
import fb.g_2;
import fb.j_2;
import app.functions.NullaryFunction;
import kotlin.jvm.internal.Lambda;
import trash.TrashOperation;

public final class StoreHolder {
   /**
    * Store holds no state; every instance reads the same static lazyStore, so all callers share
    * one operator source.
    */
   public static final StoreHolder.Store sharedInstance = new StoreHolder.Store((rb.g_2)null);
   private static final f_2<TranBinOperator> lazyStore = g_2.a(j_2.SYNCHRONIZED, StoreHolder.StoreFactory.INSTANCE);

   public static final f_2 getLazyStore() {
      return lazyStore;
   }

   public static final class Store {
      private Store() {
      }

      public Store(rb.g_2 constructorMarker) {
         this();
      }

      private final TranBinOperator loadStore() {
         return (TranBinOperator)StoreHolder.getLazyStore().getValue();
      }

      /**
       * Callers see the operator only through TrashOperation, which TranBinOperator implements.
       */
      public final TrashOperation getStore() {
         return this.loadStore();
      }
   }

   // Creates the operator on first access of the lazy value
   static final class StoreFactory extends Lambda<TranBinOperator> implements NullaryFunction<TranBinOperator> {
      public static final StoreHolder.StoreFactory INSTANCE = new StoreHolder.StoreFactory();

      StoreFactory() {
         super(0);
      }

      @Override
      public final TranBinOperator invoke() {
         // Every call builds a fresh operator; sharing comes from the lazy holder, not from here.
         return new TranBinOperator();
      }
   }
}
