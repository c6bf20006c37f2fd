package norvora.dependency.intf;

import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface Dependency {
  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentChangeSetDependentType(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public void searchDistinctDependentsByPrecedentChangeSetDependentType(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: batchinsert
   * <p>
   * Adds an instance of Dependency to the current insert batch.
   * <p>
   * 
   * @param dtls
   *          DependencyDtls dtls
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void batchinsert(norvora.dependency.struct.DependencyDtls dtls)
    throws AppException, InformationalException;

  /**
   * Sets the size of the insert batch that batchinsert adds rows to. Only the batchinsert path
   * uses it; the single-record insert takes no batch.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Submits the current insert batch built up by batchinsert. Rows passed to batchinsert are only
   * added to that batch, so a caller that never makes this call leaves them unwritten.
   */
  public int[] batchinsert$execute() throws AppException,
    InformationalException;

  /**
   * METHOD: remove
   * <p>
   * Deletes the persistent instance of Dependency from the database.
   * <p>
   * 
   * @param key
   *          DependencyKey key
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void remove(norvora.dependency.struct.DependencyKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchByDependent
   * <p>
   * Finds the dependencies of the specified dependent.
   * <p>
   * 
   * @param key
   *          DependentKey key
   * @return DependencyDtlsList DependencyDtlsList_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyDtlsList searchByDependent(
    norvora.dependency.struct.DependentKey key) throws AppException,
    InformationalException;

  /**
   * METHOD: searchByDependent
   * <p>
   * Paged variant of searchByDependent.
   * <p>
   * 
   * @param key
   *          DependentKey key
   * @param readmultiOperation
   *          ReadmultiOperation readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchByDependent(norvora.dependency.struct.DependentKey key,
    ReadmultiOperation<norvora.dependency.struct.DependencyDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: removeByDependent
   * <p>
   * removes all the dependencies on the specified dependent.
   * <p>
   * 
   * @param key
   *          DependentKey key - Dependency key
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void removeByDependent(norvora.dependency.struct.DependentKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: readAll
   * <p>
   * Reads all dependencies.
   * <p>
   * 
   * @return DependencyDtlsList DependencyDtlsList_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * METHOD: readAll
   * <p>
   * Paged variant of readAll.
   * <p>
   * 
   * @param readmultiOperation
   *          ReadmultiOperation readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void readAll(
    ReadmultiOperation<norvora.dependency.struct.DependencyDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Method insert
   * <p>
   * Inserts an instance of Dependency.
   * <p>
   * 
   * @param dtls
   *          DependencyDtls dtls
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(norvora.dependency.struct.DependencyDtls dtls)
    throws AppException, InformationalException;

  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentAndDependentType(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public void searchDistinctDependentsByPrecedentAndDependentType(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Removes all the dependencies.
   * 
   * @throws AppException
   * @throws InformationalException
   */
  public void removeAll() throws AppException, InformationalException;

  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentType(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key)
    throws AppException, InformationalException;

  /**
   * @deprecated This method is deprecated and thus not supported.
   */
  @Deprecated
  public void searchDistinctPrecedentsByDependentAndPrecedentType(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Finds the distinct precedent affected by the passed in dependent.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentKey
   * @return PrecedentKeyList Data structure holding the list of PrecedentKey
   * @throws AppException
   * @throws InformationalException
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentChangeSet(
    norvora.dependency.struct.PrecedentChangeSetAndDependentKey key)
    throws AppException, InformationalException;

  /**
   * Finds the distinct precedent affected by the passed in dependent. Results
   * are paged.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentKey
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   * @throws InformationalException
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentChangeSet(
    norvora.dependency.struct.PrecedentChangeSetAndDependentKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * countDistinctDependentsByPrecedentChangeSetDependentType - searches
   * Dependent and returns the count of distinct dependents.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return A count of dependants
   * @throws AppException
   * @throws InformationalException
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentType(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Gets all the data with the same precedent change set id as the passed in
   * key. Distinct dependents are returned.
   * 
   * Searches for dependants of a particular change set where the dependent
   * type is null.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return DependentKeyList struct containing list of dependents key.
   * @throws AppException
   * @throws InformationalException
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Gets all the data with the same precedent change set id as the passed in
   * key. Distinct dependents are returned.
   * 
   * Searches for dependants of a particular change set where the dependent
   * type is null.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   * @throws InformationalException
   */
  public void searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Gets all the data with the same precedent change set id as the passed in
   * key. Distinct dependents are returned.
   * 
   * Searches for dependants of a particular change set where the dependent
   * type is the given one.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return DependentKeyList struct containing list of dependents key.
   * @throws AppException
   * @throws InformationalException
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Gets all the data with the same precedent change set id as the passed in
   * key. Distinct dependents are returned.
   * 
   * Searches for dependants of a particular change set where the dependent
   * type is the given one.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   * @throws InformationalException
   */
  public void searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull - searches
   * for dependents where the dependent type is null and returns the count of
   * distinct dependents.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @throws AppException
   * @throws InformationalException
   * @return A count of dependants
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull -
   * searches for dependents where the dependent type is not null and returns
   * the count of distinct dependents.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @throws AppException
   * @throws InformationalException
   * @return A count of dependants
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Displays all dependents based on the precedent and dependent type, but
   * where the dependent type is null
   * 
   * 
   * @param key
   *          - PrecedentAndDependentTypeKey
   * 
   **/
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Displays all dependents based on the precedent and dependent type, but
   * where the dependent type is null
   * 
   * 
   * @param key
   *          - PrecedentAndDependentTypeKey
   * @param readmultiOperation
   *          - ReadMultiOperation - paged read operation specifying the page
   *          index and page size
   * 
   **/
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Displays all dependents based on the precedent and dependent type, but
   * where the dependent type is not null
   * 
   * 
   * @param key
   *          - PrecedentAndDependentTypeKey
   * 
   **/
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Displays all dependents based on the precedent and dependent type, but
   * where the dependent type is not null
   * 
   * 
   * @param key
   *          - PrecedentAndDependentTypeKey
   * @param readmultiOperation
   *          - ReadMultiOperation - paged read operation specifying the page
   *          index and page size
   * 
   **/
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
    norvora.dependency.struct.PrecedentAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull
   * <p>
   * Finds the distinct set of precedents affected by the passed in dependent
   * where the dependentType is null
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeKey key
   * @return Data structure holding the list of distinct precedents belonging to
   *         the passed in dependent.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull
   * <p>
   * Finds the distinct set of precedents affected by the specified dependent
   * where the DependentType is null.
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeKey key
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull
   * <p>
   * Finds the distinct set of precedents affected by the passed in dependent
   * where the dependentType is not null
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeKey key
   * @return Data structure holding the list of distinct precedents belonging to
   *         the passed in dependent.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull
   * <p>
   * Finds the distinct set of precedents affected by the specified dependent
   * where the DependentType is not null.
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeKey key
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
    norvora.dependency.struct.DependentAndPrecedentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Count distinct dependents including hash.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return DependentCount struct containing count of distinct dependents.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * Count distinct dependents including hash.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return DependentCount struct containing count of distinct dependents.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * search distinct dependents by precedent and dependent type is not null with
   * hash.
   * 
   * @param key
   *          PrecedentAndDependentTypeWithHashKey
   * @return DependentKeyList struct containing dependents key list.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
    norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey key)
    throws AppException, InformationalException;

  /**
   * search distinct dependents by precedent and dependent type is not null with
   * hash.
   * 
   * @param key
   *          PrecedentAndDependentTypeWithHashKey.
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
    norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * search distinct dependents by precedent and dependent type is null with
   * hash.
   * 
   * @param key
   *          PrecedentAndDependentTypeWithHashKey.
   * @return DependentKeyList struct containing the list of dependents key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
    norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey key)
    throws AppException, InformationalException;

  /**
   * search distinct dependents by precedent and dependent type is null with
   * hash.
   * 
   * @param key
   *          PrecedentAndDependentTypeWithHashKey.
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
    norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * search distinct dependents
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey
   * @return DependentKeyList struct containing list of dependents key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * search distinct dependents
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey.
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * search distinct dependents
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey.
   * @return DependentKeyList struct containing list of dependents key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentKeyList searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * search distinct dependents
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey.
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key,
    ReadmultiOperation<norvora.dependency.struct.DependentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash
   * <p>
   * Finds the distinct precedent affected by the passed in dependent.
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetAndDependentWithHashKey key
   * @return Data structure holding the list of PrecedentKey
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentWithHashKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash
   * <p>
   * Finds the distinct precedent affected by the passed in dependent. Results
   * are paged.
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetAndDependentWithHashKey key
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentWithHashKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash
   * <p>
   * Finds the distinct set of precedents affected by the passed in dependent
   * where the dependentType is not null
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeWithHashKey key
   * @return Data structure holding the list of distinct precedents belonging to
   *         the passed in dependent.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
    norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash
   * <p>
   * Finds the distinct set of precedents affected by the specified dependent
   * where the DependentType is not null.
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeWithHashKey key
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
    norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash
   * <p>
   * Finds the distinct set of precedents affected by the passed in dependent
   * where the dependentType is null
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeWithHashKey key
   * @return Data structure holding the list of distinct precedents belonging to
   *         the passed in dependent.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentKeyList searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
    norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash
   * <p>
   * Finds the distinct set of precedents affected by the specified dependent
   * where the DependentType is null.
   * <p>
   * 
   * @param key
   *          DependentAndPrecedentTypeWithHashKey key
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
    norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey key,
    ReadmultiOperation<norvora.dependency.struct.PrecedentKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * search By Dependent.
   * 
   * @param key
   *          DependentKeyWithHash.
   * @return DependencyDtlsList struct containing list of dependency details.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyDtlsList searchByDependentWithHash(
    norvora.dependency.struct.DependentKeyWithHash key)
    throws AppException, InformationalException;

  /**
   * search By Dependent.
   * 
   * @param key
   *          DependentKeyWithHash.
   * @param readmultiOperation
   *          ReadMultiOperation paged read operation specifying the page index
   *          and page size
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchByDependentWithHash(
    norvora.dependency.struct.DependentKeyWithHash key,
    ReadmultiOperation<norvora.dependency.struct.DependencyDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Count distinct dependents by precedent change set and dependent type.
   * 
   * @param key
   *          PrecedentChangeSetAndDependentTypeKey.
   * @return Dependent Count struct containing count of distinct dependents.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeWithHash(
    norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException;

  /**
   * modify Hash Codes.
   * 
   * @param key
   *          DependencyKey.
   * @param wrapper
   *          DependencyHashCodesWrapper.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void modifyHashCodes(norvora.dependency.struct.DependencyKey key,
    norvora.dependency.struct.DependencyHashCodesWrapper wrapper)
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes.
   * 
   * @return DependencyKeyList struct containing list of dependent key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyKeyList searchForBlankHashCodes()
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes.
   * 
   * @param readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchForBlankHashCodes(
    ReadmultiOperation<norvora.dependency.struct.DependencyKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes In Range.
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct.
   * @return DependencyKeyList struct containing list of dependent key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyKeyList searchForBlankHashCodesInRange(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus)
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes In Range.
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct.
   * @param readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchForBlankHashCodesInRange(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus,
    ReadmultiOperation<norvora.dependency.struct.DependencyKey> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * read Dependency and Precedent Data.
   * 
   * @param key
   *          DependencyKey.
   * @return DependentAndPrecedentDataWrapper.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
    norvora.dependency.struct.DependencyKey key)
    throws AppException, InformationalException;

  /**
   * read Dependency and Precedent Data.
   * 
   * @param key
   *          DependencyKey.
   * @param forUpdate
   *          boolean.
   * @return DependentAndPrecedentDataWrapper.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
    norvora.dependency.struct.DependencyKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * read Dependency and Precedent Data.
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator.
   * @param key
   *          DependencyKey.
   * @return DependentAndPrecedentDataWrapper.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.DependencyKey key)
    throws AppException, InformationalException;

  /**
   * read Dependency and Precedent Data.
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator.
   * @param key
   *          DependencyKey.
   * @param forUpdate
   *          boolean.
   * @return DependentAndPrecedentDataWrapper.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.DependencyKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * remove By Dependent With Hash.
   * 
   * @param key
   *          DependentKeyWithHash.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void removeByDependentWithHash(
    norvora.dependency.struct.DependentKeyWithHash key)
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes 2.
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct.
   * @return DependencyKeyList struct containing list of dependent key.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.DependencyKeyList searchForBlankHashCodes2(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus)
    throws AppException, InformationalException;

  /**
   * search For Blank Hash Codes 2.
   * 
   * @param rangeAndStatus
   *          DependencyRangeAndStatusStruct.
   * @param readmultiOperation
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void searchForBlankHashCodes2(
    norvora.dependency.struct.DependencyRangeAndStatusStruct rangeAndStatus,
    ReadmultiOperation<norvora.dependency.struct.DependencyKey> readmultiOperation)
    throws AppException, InformationalException;
}
