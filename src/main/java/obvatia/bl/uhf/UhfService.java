package obvatia.bl.uhf;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * Service of the UHF area; the managers reach its generic methods through it.
 */
@Service
public class UhfService extends GenericService {
}
