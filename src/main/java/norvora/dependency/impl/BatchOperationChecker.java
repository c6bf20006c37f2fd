package norvora.dependency.impl;

import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DeepCloneable;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Gathers data structures passed to batch operations and checks the result
 * codes returned by those operations against them.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class BatchOperationChecker {

  /**
   * Associates a batch operation invocation argument with an optional context
   * object. (The context parameter will be used by the caller to provide an
   * object that can be used for tracing - it should provide an informative
   * toString() at the time of the batch operation call and correspond to
   * details provided when processing failures are reported.)
   */
  private final static class StructPair {

    /**
     * Context parameter
     */
    private final Object context;

    /**
     * First data structure
     */
    private final Object firstStruct;

    /**
     * Second data structure
     */
    private final Object secondStruct;

    /**
     * For batch operation arguments consisting of just one data structure
     *
     * @param context
     * @param singleStruct
     */
    public StructPair(final Object context, final DeepCloneable singleStruct) {
      this.context = context;
      // Cloned at add time, so a caller may refill one structure for each batch entry and the
      // trace still shows each entry's own values. A null singleStruct fails here.
      this.firstStruct = singleStruct.deepClone();
      this.secondStruct = null;
    }

    /**
     * For batch operation arguments consisting of a key/details pair.
     * 
     * @param context
     * @param keyStruct
     * @param dtlsStruct
     */
    public StructPair(final Object context, final DeepCloneable keyStruct,
      final DeepCloneable dtlsStruct) {
      this.context = context;
      this.firstStruct = keyStruct.deepClone();
      // Both structures are cloned, so keyStruct and dtlsStruct must be non-null. Only context may
      // be null.
      this.secondStruct = dtlsStruct.deepClone();
    }

    /**
     * Produces toString description of structure pair
     * 
     * @param struct
     *          structure to be described
     * @return structure description
     */
    private String getStructDescription(final Object struct) {

      final StringBuilder stringBuilder = new StringBuilder();

      // Only public fields are listed, since getFields returns public fields, inherited ones
      // included.
      final Class<? extends Object> clazz = struct.getClass();
      stringBuilder.append(clazz.getName() + "\n");

      final String programLocale = TransactionInfo.getProgramLocale();

      for (Field field : clazz.getFields()) {
        Object fieldValue;
        try {
          fieldValue = field.get(struct);
        } catch (Exception e) {
          // A field that cannot be read is described by the exception message instead, so one
          // failure does not stop the trace of the remaining fields.
          fieldValue = (new LocalisableString(
            DEPENDENCY.INF_FIELD_ACCESS)).arg(e.getMessage()).getMessage(
            programLocale);
        }
        stringBuilder.append((new LocalisableString(
          DEPENDENCY.INF_FIELD_NAME_VALUE)).arg(field.getName()).arg(
          String.valueOf(fieldValue)).getMessage(programLocale))
          .append("\n");
      }

      return stringBuilder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
      final StringBuilder stringBuilder = new StringBuilder();
      // Context is optional and is left out of the description when null.
      if (context != null) {
        stringBuilder.append(context.toString() + "\n");
      }
      if (firstStruct != null) {
        stringBuilder.append(getStructDescription(firstStruct));
      }
      if (secondStruct != null) {
        stringBuilder.append(getStructDescription(secondStruct));
      }
      return stringBuilder.toString();
    }
  }

  /**
   * StructPair instances collected since the last call to clear. (The
   * structures are deep cloned so later changes made by the caller do not
   * affect them.)
   */
  private final List<StructPair> structPairs = new LinkedList<StructPair>();

  /**
   * Clears all previously accumulated structPairs prior to accumulating more
   * for reuse
   */
  public void clear() {
    // Must be called between batches. Otherwise structures from an earlier batch stay in the list
    // and the count check in checkBatchResultCodes fails.
    structPairs.clear();
  }

  /**
   * Adds a data structure used as argument for a batch operation to the
   * checker's structure pair list for later checking. (A deep clone of the
   * structure is stored.)
   * 
   * @param context
   *          optional context parameter
   * @param singleStruct
   *          data structure for checking
   */
  public void add(final Object context, final DeepCloneable singleStruct) {
    structPairs.add(new StructPair(context, singleStruct));
  }

  /**
   * Adds a pair of data structure containing the key/details values
   * corresponding to a pair of batch operation arguments
   * 
   * @param context
   *          optional context parameter
   * @param keyStruct
   *          first (key) data structure for checking
   * @param dtlsStruct
   *          second (details) data structure for checking
   */
  public void add(final Object context, final DeepCloneable keyStruct,
    final DeepCloneable dtlsStruct) {
    structPairs.add(new StructPair(context, keyStruct, dtlsStruct));
  }

  /**
   * Perform a check on returned batch result codes returned from an invocation
   * of a batch operation. An {@linkplain AppRuntimeException} will be thrown if
   * either invalid codes are returned or if the number of result codes returned
   * does not match the count of arguments provided. The additionally supplied
   * arguments to the batch operation call are traced together with the result
   * codes if there is a problem with the operation.
   *
   * <p>
   * This method is geared towards batch operations that perform database
   * operations.
   *
   * @param batchResultCodes
   *          result codes returned from the invocation of a batch operation
   *
   */
  public void checkBatchResultCodes(final int[] batchResultCodes) {

    final String programLocale = TransactionInfo.getProgramLocale();
    // flag that indicates if an error has occurred => a mismatch with the
    // returned result codes compared with args passed to batch operation call
    // => i.e. a user code bug
    // or because of problems with the database operation
    boolean errorOccurred = false;

    // check number of result codes
    if (batchResultCodes.length != structPairs.size()) {
      // With a count mismatch the codes cannot be paired with arguments, so all arguments and then
      // all codes are traced as separate lists numbered from 1.
      errorOccurred = true;

      Trace.error(
        "Trace",
        (new LocalisableString(DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH))
          .arg(batchResultCodes.length).arg(structPairs.size()).getMessage(
            programLocale), null);
      Trace.error("Trace", (new LocalisableString(
        DEPENDENCY.INF_DETAILS_STRUCTS)).getMessage(programLocale), null);
      int i = 0;
      for (final StructPair structPair : structPairs) {
        Trace.error(
          "Trace",
          (new LocalisableString(DEPENDENCY.INF_ARGUMENTS_FOR_INVOCATION))
            .arg(i+1).getMessage(programLocale), null);
        Trace.error("Trace", structPair.toString(), null);
        i++;
      }

      Trace.error("Trace",
        DEPENDENCY.INF_BATCH_RESULT_CODES.getMessageText(), null);
      int i1 = 0;
      for (final int batchResult : batchResultCodes) {
        Trace.error(
          "Trace", (new LocalisableString(
            DEPENDENCY.INF_BATCH_RESULT_CODE)).arg(
            i1+1).arg(batchResult)
            .getMessage(programLocale), null);
        i1++;
      }

    } else {
      int i = 0;
      for (final StructPair structPair : structPairs) {
        // Codes are paired by position with structures in the order they were added. The list
        // keeps insertion order.
        final int batchResult = batchResultCodes[i];

        // a zero or negative result code indicates a problem, except -2
        // which is accepted
        if (batchResult <= 0 && batchResult != -2) {
          // Example: codes {1, -2, 0} for three structures flag only the third, since -2 is
          // accepted like a positive count.
          errorOccurred = true;

          Trace.error("Trace",
            (new LocalisableString(
              DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION)).arg(i+1)
              .arg(structPairs.size()).arg(batchResult)
              .getMessage(programLocale), null);

          Trace.error("Trace", structPair.toString(), null);
        }
        i++;
      }
    }
    // if error has occurred then having output diagnostics throw
    // an exception
    if(errorOccurred){
      // Thrown only after every failing position has been traced, so one run logs all failures of
      // the batch.
      throw new AppRuntimeException(
        DEPENDENCY.ERR_BATCH_DATABASE_OPERATION);
    }
  }

  /**
   * Perform a check on the returned batch result codes returned from a delete
   * of dependencies associated with a specific dependent. Errors result if the
   * number of result codes does not match the number of dependent IDs provided
   * or a record count other than 1, 0 or -2 is returned.
   *
   * @param dependent
   *          dependent for which dependencies were deleted
   *
   * @param dependencyIDs
   *          IDs of dependencies that were deleted
   *
   * @param recordCounts
   *          deleted record count for the deleted dependencies.
   */
  public void checkDependencyBatchDeleteStatus(final Dependent dependent,
    final List<Long> dependencyIDs, final int[] recordCounts) {

    // A count mismatch does not stop the per-code check below. Both kinds of problem are traced
    // before a single exception is thrown.
    boolean errorOccurred = false;

    final String locale = TransactionInfo.getProgramLocale();

    // check return counts match the dependencies passed in for deletion
    if (dependencyIDs.size() != recordCounts.length) {

      Trace.error("Trace",
        (new LocalisableString(
          DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE))
            .arg(recordCounts.length).arg(dependencyIDs.size()).arg(
              dependent.dependentID()).getMessage(locale), null);
      errorOccurred = true;
    }

    // check the deletion counts for the dependencies
    for (int i = 0; i < recordCounts.length; i++) {
      final int currentRecordCount = recordCounts[i];

      // Unlike checkBatchResultCodes, a count of 0 is accepted here, so a dependency that was
      // already gone is not an error.
      if (currentRecordCount != 1 && currentRecordCount != 0
        && currentRecordCount != -2) {

        errorOccurred = true;

        // The arguments are the 1-based position, the total number of codes and the 0-based index.
        // The dependency ID is added below.
        final LocalisableString localisableString =
          (new LocalisableString(
            DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY)).arg(
            i + 1).arg(recordCounts.length).arg(i);

        final long dependencyID;
        // When there are more codes than IDs, the extra positions report ID 0. For example, two
        // IDs and three codes give ID 0 for position 3.
        if (i < dependencyIDs.size()) {
          dependencyID = dependencyIDs.get(i);
        } else {
          dependencyID = 0L;
        }

        localisableString.arg(dependencyID);

        Trace.error("Trace", localisableString.getMessage(locale),
          null);
      }
    }

    if (errorOccurred) { // generate error for the dependent to
      // reflect what happened
      final AppException e =
        new AppException(DEPENDENCY.ERR_BATCH_DEPENDENCY_DELETE_OPERATION);
      e.arg(dependent.dependentID());
      throw new AppRuntimeException(e);
    }
  }
}
