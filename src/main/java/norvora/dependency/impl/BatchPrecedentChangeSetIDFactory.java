package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.dependency.codetable.PRECEDENT_CHANGE_SET_STATUS;
import norvora.dependency.fact.PrecedentChangeSetBatchCtrlFactory;
import norvora.dependency.intf.PrecedentChangeSetBatchCtrl;
import norvora.dependency.message.DEPENDENCY;
import norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls;
import norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * PrecedentChangeSetIDFactory implementation for batch processing. The
 * precedent change set ID is taken from the PrecedentChangeSetBatchCtrl
 * record with OPEN status.
 * <p>
 * While the correct operation of batch processing is dependent on records in the
 * PrecedentChangeSetBatchCtrl table being set up correctly, this
 * is not something we verify in any way. This responsibility is delegated to the
 * batch processes that insert records into this database table.
 */
@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
final class BatchPrecedentChangeSetIDFactory
  implements PrecedentChangeSetIDFactory {

  /**
   * Constructor - intended for use by Guice.
   */
  @Inject
  private BatchPrecedentChangeSetIDFactory() {
    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getPrecedentChangeSetID()
    throws AppException, InformationalException {

    // information to indicate that dependency changes were recorded for
    // later batch processing to handle.
    Trace.info("Trace",
      (new LocalisableString(DEPENDENCY.INF_PRECEDENT_CHANGE_ITEMS_RECORDED_FOR_BATCH_PROCESSING))
        .getMessage(TransactionInfo.getProgramLocale()));

    // A new control object is obtained on each call and nothing is cached in this singleton, so
    // every call reads the current OPEN record.
    final PrecedentChangeSetBatchCtrl precedentChangeSetBatchCtrlObj =
      PrecedentChangeSetBatchCtrlFactory.newInstance();

    final PrecedentChangeSetBatchCtrlKey openPrecedentChangeSetBatchCtrlKey =
      new PrecedentChangeSetBatchCtrlKey();

    // The key holds only the status, so the result relies on the batch processes keeping the OPEN
    // control record in place, as the class comment describes.
    openPrecedentChangeSetBatchCtrlKey.status = PRECEDENT_CHANGE_SET_STATUS.OPEN;

    // read the control record for the open change set
    final PrecedentChangeSetBatchCtrlDtls openPrecedentChangeSetBatchCtrlDtls =
      precedentChangeSetBatchCtrlObj
        .read(openPrecedentChangeSetBatchCtrlKey);

    // The ID is returned as read. No check is made on the record's contents.
    return openPrecedentChangeSetBatchCtrlDtls.precedentChangeSetID;
  }

}
