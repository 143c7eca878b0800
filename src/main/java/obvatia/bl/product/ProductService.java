package obvatia.bl.product;

import org.springframework.stereotype.Service;

@Service
public class ProductService {
}
