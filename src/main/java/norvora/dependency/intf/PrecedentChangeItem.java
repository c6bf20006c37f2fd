package norvora.dependency.intf;

import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity interface over the items of a precedent change set. PrecedentChangeItemKey selects items
 * one at a time. SearchByPrecedentChangeSetIDKey selects a whole set for searching, counting and
 * removal, so removeByPrecedentChangeSetID can delete many rows. removeAll takes no key and
 * deletes every item. countByPrecedentChangeSetID returns a RecordCount, so a caller can size a
 * set before reading it with searchByPrecedentChangeSetID. The ReadmultiOperation overload of that
 * search returns the same items in pages. An item's hash code can be blank.
 * searchForBlankHashCodesByStatus and searchForBlankHashCodesByStatusInRange list the keys of such
 * items, bounded by a DependencyRangeAndStatusStruct. modifyHashCode sets the hash for one key
 * from a PrecedentIDHashWrapper. readPrecedentID reads a PrecedentIDDataWrapper for one key, with
 * the same forUpdate and NotFoundIndicator overloads as read. Items are written singly through
 * insert, or added through batchinsert and written by batchinsert$execute.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface PrecedentChangeItem {
  /**
   * METHOD: remove
   * <p>
   * remove deletes the persistent instance of PrecedentChangeItem from the
   * database.
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void remove(norvora.dependency.struct.PrecedentChangeItemKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: insert
   * <p>
   * Inserts an instance of PrecedentChangeItem.
   * <p>
   * 
   * @param dtls
   *          PrecedentChangeItemDtls dtls
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void insert(norvora.dependency.struct.PrecedentChangeItemDtls dtls)
    throws AppException, InformationalException;

  /**
   * METHOD: removeAll
   * <p>
   * Deletes all PrecedentChangeItem from the database.
   * <p>
   * 
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void removeAll() throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Item Data
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @return PrecedentChangeItemDtls PrecedentChangeItemDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Item Data
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeItemDtls PrecedentChangeItemDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Item Data
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeItemKey key
   * @return PrecedentChangeItemDtls PrecedentChangeItemDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Item Data
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeItemKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeItemDtls PrecedentChangeItemDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * METHOD: batchinsert
   * <p>
   * Adds a new instance of PrecedentChangeItem to the current insert batch.
   * <p>
   * 
   * @param dtls
   *          PrecedentChangeItemDtls dtls
   * @throws norvora.util.exception.AppException
   *           Generic Exception Signature
   * @throws norvora.util.exception.InformationalException
   *           Generic Exception Signature
   */
  public void batchinsert(
    norvora.dependency.struct.PrecedentChangeItemDtls dtls)
    throws AppException, InformationalException;

  /**
   * Sets the size of the insert batch that batchinsert adds items to. The single-item insert takes
   * no batch, so this value does not apply to it.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Submits the current batch of items added by batchinsert. Until this runs, those items are only
   * part of the batch, so skipping the call leaves them unwritten.
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /**
   * METHOD: searchByPrecedentChangeSetID
   * <p>
   * searchByPrecedentChangeSetID finds all PrecedentChangeItemDtls associated
   * with the Precedent Change Set ID
   * <p>
   * 
   * @param key
   *          SearchByPrecedentChangeSetIDKey key
   * @return PrecedentChangeItemDtlsList PrecedentChangeItemDtlsList_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemDtlsList searchByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchByPrecedentChangeSetID
   * <p>
   * Paged variant of searchByPrecedentChangeSetID.
   * <p>
   * 
   * @param key
   *          SearchByPrecedentChangeSetIDKey key
   * @param readmultiOperation
   *          ReadmultiOperation readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: removeByPrecedentChangeSetID
   * <p>
   * removes the PrecedentChangeItems selected by the precedent change set ID in
   * the key
   * <p>
   * 
   * @param key
   *          SearchByPrecedentChangeSetIDKey key
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void removeByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: countByPrecedentChangeSetID
   * <p>
   * countByPrecedentChangeSetID Returns a count the records that matches the
   * key passed in
   * <p>
   * 
   * @param key
   *          SearchByPrecedentChangeSetIDKey key
   * @return RecordCount RecordCount_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.creole.database.struct.RecordCount countByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: modifyHashCode
   * <p>
   * Modifies the hash code against the Precedent Data.
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @param wrapper
   *          PrecedentIDHashWrapper wrapper
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void modifyHashCode(
    norvora.dependency.struct.PrecedentChangeItemKey key,
    norvora.dependency.struct.PrecedentIDHashWrapper wrapper)
    throws AppException, InformationalException;

  /**
   * METHOD: searchForBlankHashCodesByStatus
   * <p>
   * Search For Blank Hash Codes By Status.
   * <p>
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct rangeAndStatus
   * @return PrecedentChangeItemKeyList PrecedentChangeItemKeyList_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemKeyList searchForBlankHashCodesByStatus(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus)
    throws AppException, InformationalException;

  /**
   * METHOD: searchForBlankHashCodesByStatus
   * <p>
   * Search For Blank Hash Codes By Status. Results are paged.
   * <p>
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct rangeAndStatus
   * @param readmultiOperation
   *          ReadmultiOperation readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchForBlankHashCodesByStatus(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus,
    ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchForBlankHashCodesByStatusInRange
   * <p>
   * Search For Blank Hash Codes By Status In Range.
   * <p>
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct rangeAndStatus
   * @return PrecedentChangeItemKeyList PrecedentChangeItemKeyList_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeItemKeyList searchForBlankHashCodesByStatusInRange(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus)
    throws AppException, InformationalException;

  /**
   * METHOD: searchForBlankHashCodesByStatusInRange
   * <p>
   * Search For Blank Hash Codes By Status In Range. Results are paged.
   * <p>
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct rangeAndStatus
   * @param readmultiOperation
   *          ReadmultiOperation readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchForBlankHashCodesByStatusInRange(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus,
    ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: readPrecedentID
   * <p>
   * Read Precedent ID.
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @return PrecedentIDDataWrapper PrecedentIDDataWrapper_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: readPrecedentID
   * <p>
   * Read Precedent ID.
   * <p>
   * 
   * @param key
   *          PrecedentChangeItemKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentIDDataWrapper PrecedentIDDataWrapper_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * METHOD: readPrecedentID
   * <p>
   * Read Precedent ID.
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeItemKey key
   * @return PrecedentIDDataWrapper PrecedentIDDataWrapper_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: readPrecedentID
   * <p>
   * Read Precedent ID.
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeItemKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentIDDataWrapper PrecedentIDDataWrapper_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws AppException, InformationalException;

}
